/*
 * Stand-in for GalleryFinal's ImageLoader (see GalleryFinal): the picker screen's thumbnail loader,
 * which the stand-in, having no screen, never calls.
 */
package cn.finalteam.galleryfinal;

public interface ImageLoader {
}
