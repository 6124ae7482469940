/*
 * Builds a Java 3D Appearance textured from an image file, with texture coordinates generated
 * automatically. Each constructor call passes the shared static observer to TextureLoader, so
 * setImageObserver affects only instances built after it. If any loading step throws, the
 * exception is swallowed, two lines are printed, and the appearance is still returned.
 */
package bellania.tools;

import com.sun.j3d.utils.image.TextureLoader;

import java.awt.Component;

import javax.media.j3d.Appearance;
import javax.media.j3d.ImageComponent2D;
import javax.media.j3d.TexCoordGeneration;
import javax.media.j3d.Texture2D;
import javax.media.j3d.TextureAttributes;

/**
 * Esta clase extiende Appearance y se repiensa para la creación de
 * un apariencia con textura.
 */


public class TexturedAppearance extends Appearance
{
  static Component observer;
  
  static public void setImageObserver(Component imageObserver) 
  { observer = imageObserver; }
  
  public TexturedAppearance( String file ) {
    TexCoordGeneration TCG = new TexCoordGeneration();
    // The geometry needs no texture coordinates of its own, because they are generated instead.
    this.setTexCoordGeneration(TCG);  
    
    // Aqui se carga la textura et image:
    try {
      TextureLoader loader;
	  loader = new TextureLoader(file, observer);
	  ImageComponent2D image = loader.getImage();
      // BASE_LEVEL means there are no mipmaps, so only image level 0 is set below.
      Texture2D texture = new Texture2D( Texture2D.BASE_LEVEL, 
	                                   Texture2D.RGBA, image.getWidth(), image.getHeight() );
	  texture.setImage( 0, image );
	  texture.setEnable( true );
	  texture.setMagFilter( Texture2D.NICEST );
	  this.setTexture( texture );
	  TextureAttributes texAttr = new TextureAttributes();
	  // MODULATE multiplies the texture by the lit material colour, so lighting still shades the
	  // surface.
	  texAttr.setTextureMode( TextureAttributes.MODULATE );
	  this.setTextureAttributes( texAttr );
	} catch (Exception e) {
	  System.out.println( file +" could not be loaded!!!" ); 
	  System.out.println("  check README.txt");
	}
    
  }
}
