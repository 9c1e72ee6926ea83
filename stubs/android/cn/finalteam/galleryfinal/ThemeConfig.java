/*
 * Stand-in for GalleryFinal's ThemeConfig (see GalleryFinal): the picker screen's colours, which
 * the stand-in has no screen to show.
 */
package cn.finalteam.galleryfinal;

public class ThemeConfig {

    public static class Builder {
        public Builder a(int color) {
            return this;
        }

        public Builder b(int color) {
            return this;
        }

        public Builder c(int color) {
            return this;
        }

        public Builder d(int color) {
            return this;
        }

        public Builder e(int color) {
            return this;
        }

        public ThemeConfig build() {
            return new ThemeConfig();
        }
    }
}
