/*
 * Loads icons by name from the classpath at a square size, and rescales any icon.
 */
package eye.util.swing;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/** Icons from eye/images on the classpath; missing art is a blank placeholder. */
public class ImageUtil {
	public static Icon getIcon(String name) {
		return getIcon(name, 16);
	}

	public static ImageIcon getIcon(String name, int size) {
		URL url = ImageUtil.class.getResource("/eye/images/" + name);
		if (url == null) {
			// A transparent image of the requested size stands in, so layouts keep their space.
			return new ImageIcon(new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB));
		}
		return new ImageIcon(new ImageIcon(url).getImage().getScaledInstance(size, size, Image.SCALE_SMOOTH));
	}

	public static Icon getScaledIcon(Icon icon, int w, int h) {
		BufferedImage img = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
		// Painting into a buffer lets any icon, not only image icons, be scaled.
		icon.paintIcon(null, img.getGraphics(), 0, 0);
		return new ImageIcon(img.getScaledInstance(w, h, Image.SCALE_SMOOTH));
	}
}
