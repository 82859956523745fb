import static org.junit.Assert.*;

import java.awt.Frame;
import java.util.Arrays;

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
		waitForFade(fading);
		assertEquals("La segunda cadena", fading.getFadeoutText());
		SwingUtilities.invokeAndWait(() -> frame.dispose());
	}
}
