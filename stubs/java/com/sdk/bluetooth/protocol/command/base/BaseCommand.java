/*
 * Replacement for the watch vendor SDK com.sdk.bluetooth (not served), written from its callers in this app:
 * a command to the watch; the frame layout is in CommandConstant.
 */
package com.sdk.bluetooth.protocol.command.base;

public abstract class BaseCommand {

    public interface CommandResultCallback {
        void onSuccess(BaseCommand command);

        void onFail(BaseCommand command);
    }

    private final CommandResultCallback callback;
    private final byte commandId;
    private final byte action;

    protected BaseCommand(CommandResultCallback callback, byte commandId, byte action) {
        this.callback = callback;
        this.commandId = commandId;
        this.action = action;
    }

    public CommandResultCallback getCallback() {
        return callback;
    }

    public byte getCommandId() {
        return commandId;
    }

    public byte getAction() {
        return action;
    }

    /** The payload of the frame. */
    protected abstract byte[] getContent();

    /** Reads the payload of the watch's read reply. */
    public void parseReply(byte[] content) {
    }

    public byte[] buildCommand() {
        byte[] content = getContent();
        byte[] frame = new byte[content.length + 6];
        frame[0] = CommandConstant.FLAG_START;
        frame[1] = commandId;
        frame[2] = action;
        frame[3] = (byte) content.length;
        frame[4] = (byte) (content.length >> 8);
        System.arraycopy(content, 0, frame, 5, content.length);
        frame[frame.length - 1] = CommandConstant.FLAG_END;
        return frame;
    }
}
