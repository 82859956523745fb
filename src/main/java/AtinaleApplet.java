/*
 * On init, fills the content pane with an Atinale given a fresh JFrame.
 */
import javax.swing.JApplet;
import javax.swing.JFrame;

public class AtinaleApplet extends JApplet{    
    public void init(){
        JFrame frame = new JFrame();                
        getContentPane().add(new Atinale(frame));
    }
}
