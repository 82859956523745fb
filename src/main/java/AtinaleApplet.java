import java.awt.MediaTracker;

import javax.swing.JApplet;
import javax.swing.JFrame;

public class AtinaleApplet extends JApplet{    
    private MediaTracker tracker;    
    public void init(){
        // Atinale is given a frame of its own, which is never shown here.
        JFrame frame = new JFrame();                
        Atinale at = new Atinale(frame);            
        getContentPane().add(at);
    }
}
