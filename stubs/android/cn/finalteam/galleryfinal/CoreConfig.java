/*
 * Stand-in for GalleryFinal's CoreConfig (see GalleryFinal): what GalleryFinal.a(CoreConfig) is
 * set up with.
 */
package cn.finalteam.galleryfinal;

import android.content.Context;

public class CoreConfig {

    public static class Builder {
        public Builder(Context context, ImageLoader imageLoader, ThemeConfig theme) {
        }

        /** setFunctionConfig */
        public Builder a(FunctionConfig config) {
            return this;
        }

        /** build */
        public CoreConfig a() {
            return new CoreConfig();
        }
    }
}
