/*
 * Stand-in for GalleryFinal's CoreConfig (see GalleryFinal): what GalleryFinal.init(CoreConfig) is
 * set up with.
 */
package cn.finalteam.galleryfinal;

import android.content.Context;

public class CoreConfig {

    public static class Builder {
        public Builder(Context context, ImageLoader imageLoader, ThemeConfig theme) {
        }

        public Builder setFunctionConfig(FunctionConfig config) {
            return this;
        }

        public CoreConfig build() {
            return new CoreConfig();
        }
    }
}
