/*
 * Stand-in for GalleryFinal's FunctionConfig (see GalleryFinal): of its options only the number of
 * photos to pick matters here; the switches of the picker screen are kept and not used.
 */
package cn.finalteam.galleryfinal;

public class FunctionConfig {
    final int maxSize;

    private FunctionConfig(int maxSize) {
        this.maxSize = maxSize;
    }

    public static class Builder {
        private int maxSize = 1;

        public Builder setMutiSelectMaxSize(int maxSize) {
            this.maxSize = maxSize;
            return this;
        }

        public Builder a(boolean on) {
            return this;
        }

        public Builder b(boolean on) {
            return this;
        }

        public Builder c(boolean on) {
            return this;
        }

        public Builder d(boolean on) {
            return this;
        }

        public Builder e(boolean on) {
            return this;
        }

        public Builder f(boolean on) {
            return this;
        }

        public FunctionConfig build() {
            return new FunctionConfig(maxSize);
        }
    }
}
