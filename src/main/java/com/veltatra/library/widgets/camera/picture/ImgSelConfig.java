/*
 * Holds the image loader and crop settings. The Builder collects them, and build() copies them
 * into a new config, so later builder changes don't reach configs already built.
 */
package com.veltatra.library.widgets.camera.picture;

/**
 * How pictures are picked: the loader that shows them and the crop wanted.
 */
public class ImgSelConfig {
    public ImageLoader loader;
    public boolean needCrop;
    public int aspectX;
    public int aspectY;
    public int outputX;
    public int outputY;

    private ImgSelConfig(Builder builder) {
        loader = builder.loader;
        needCrop = builder.needCrop;
        aspectX = builder.aspectX;
        aspectY = builder.aspectY;
        outputX = builder.outputX;
        outputY = builder.outputY;
    }

    public static class Builder {
        private final ImageLoader loader;
        private boolean needCrop;
        /**
         * Defaults are a 1:1 crop with a 400x400 output. Cropping stays off unless needCrop(true)
         * is set.
         */
        private int aspectX = 1;
        private int aspectY = 1;
        private int outputX = 400;
        private int outputY = 400;

        public Builder(ImageLoader loader) {
            this.loader = loader;
        }

        public Builder cropSize(int aspectX, int aspectY, int outputX, int outputY) {
            this.aspectX = aspectX;
            this.aspectY = aspectY;
            this.outputX = outputX;
            this.outputY = outputY;
            return this;
        }

        public Builder needCrop(boolean needCrop) {
            this.needCrop = needCrop;
            return this;
        }

        public ImgSelConfig build() {
            return new ImgSelConfig(this);
        }
    }
}
