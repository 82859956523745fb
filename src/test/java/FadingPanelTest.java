import static org.junit.Assert.*;

import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The fading panel's own demo, started by its main.
 */
public class FadingPanelTest {

	static void waitForFade(FadingPanel panel) throws Exception {
		long end = System.currentTimeMillis() + 5000;
		while (AtinaleTest.get(panel, "thread") != null && System.currentTimeMillis() < end)
			Thread.sleep(20);
		assertNull("fade still running", AtinaleTest.get(panel, "thread"));
	}

	/**
	 * Waits for the fade to end, then paints the fade-in half at full opacity and gives back the
	 * colours it drew.
	 */
	static Set<Integer> paintFadein(final FadingPanel panel) throws Exception {
		waitForFade(panel);
		final BufferedImage image = new BufferedImage(panel.getWidth(), panel.getHeight(), BufferedImage.TYPE_INT_RGB);
		final Field fadeout = FadingPanel.class.getDeclaredField("fadeout");
		fadeout.setAccessible(true);
		SwingUtilities.invokeAndWait(() -> {
			try {
				fadeout.set(panel, false);
				panel.paint(image.createGraphics());
				fadeout.set(panel, true);
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		});
		Set<Integer> colours = new HashSet<Integer>();
		for (int x = 0; x < image.getWidth(); x++)
			for (int y = 0; y < image.getHeight(); y++)
				colours.add(image.getRGB(x, y));
		return colours;
	}

	@Test
	public void clickFadesTheSecondStringIn() throws Exception {
		FadingPanel.main(new String[0]);
		JFrame frame = (JFrame) Arrays.stream(Frame.getFrames()).filter(f -> f.isVisible()
				&& ((JFrame) f).getContentPane().getComponent(0) instanceof FadingPanel).findFirst().get();
		FadingPanel fading = (FadingPanel) frame.getContentPane().getComponent(0);
		JButton button = (JButton) frame.getContentPane().getComponent(1);
		assertEquals("Click me", button.getText());

		AtinaleTest.click(button);
		Object fade = AtinaleTest.get(fading, "thread");
		assertNotNull(fade);
		AtinaleTest.click(button);
		assertSame("a click during a fade is ignored", fade, AtinaleTest.get(fading, "thread"));
		//No fade-in colour is set: the text draws in the paint set before it
		assertTrue(paintFadein(fading).contains(java.awt.Color.red.getRGB()));
		assertEquals("La segunda cadena", fading.getFadeoutText());
		//A wider window is painted out to its new edge
		SwingUtilities.invokeAndWait(() -> {
			frame.setSize(frame.getWidth() + 200, frame.getHeight());
			frame.validate();
		});
		final BufferedImage wide = new BufferedImage(fading.getWidth(), fading.getHeight(), BufferedImage.TYPE_INT_RGB);
		SwingUtilities.invokeAndWait(() -> fading.paint(wide.createGraphics()));
		assertEquals(java.awt.Color.white.getRGB(), wide.getRGB(wide.getWidth() - 1, 0));
		SwingUtilities.invokeAndWait(() -> frame.dispose());
	}
}
