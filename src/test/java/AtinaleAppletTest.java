/*
 * Builds the applet inside a plain JFrame on the event thread, the way a host page would, then
 * drives the game it holds using AtinaleTest's reflection and click helpers. Pressing start must
 * draw a computer number from 1 to 8, and about must show its dialog. The fade is stopped before
 * the dialog and frame are disposed.
 */
import static org.junit.Assert.*;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The applet, given its own window as a host gives it.
 */
public class AtinaleAppletTest {

    @Test
    public void initBuildsThePlayableGame() throws Exception {
        final AtinaleApplet applet = new AtinaleApplet();
        final JFrame host = new JFrame();
        SwingUtilities.invokeAndWait(() -> {
            applet.init();
            host.getContentPane().add(applet);
            host.setSize(600, 410);
            host.setVisible(true);
        });
        // The game is read as the content pane's first child, so init must already have added it.
        Atinale game = (Atinale) applet.getContentPane().getComponent(0);
        FadingPanel fading = (FadingPanel) AtinaleTest.get(game, "fading");

        AtinaleTest.click((JButton) AtinaleTest.get(game, "start"));
        int computer = Integer.parseInt(fading.getFadeinComputerNumber());
        assertTrue(computer >= 1 && computer <= 8);

        AtinaleTest.click((JButton) AtinaleTest.get(game, "about"));
        InfoDialog dialog = (InfoDialog) AtinaleTest.get(game, "aboutDialog");
        assertTrue(dialog.isVisible());
        fading.stop();
        SwingUtilities.invokeAndWait(() -> {
            dialog.dispose();
            host.dispose();
        });
    }
}
