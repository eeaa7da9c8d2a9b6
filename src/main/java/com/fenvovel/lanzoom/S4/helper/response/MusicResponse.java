/*
 * Callback interface with three argument-free methods for music, previous-track and next-track
 * events.
 */
package com.fenvovel.lanzoom.S4.helper.response;

public interface MusicResponse {

    void onMusic();

    void lastMusic();

    void nextMusic();
}
