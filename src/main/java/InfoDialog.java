/*
 * Shows a document from a URL in a non-modal, non-resizable dialog. A read-only JEditorPane
 * renders the document according to the content type the URL reports, inside a fixed-size scroll
 * area above an image-only close button that hides the dialog.
 */
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

public class InfoDialog extends JDialog {
    public InfoDialog(Frame frame,URL document,String title,ImageIcon btn_img) {
        // Passing false makes the dialog non-modal, so showing it does not block the caller.
        super(frame, title, false);

        
        getContentPane().setBackground(Color.white);

        // Create an html pane to display a document
        final JEditorPane editorPane = new JEditorPane();
        editorPane.setEditable(false);
        // The pane would take the focus and swallow Enter, which belongs to the close button.
        editorPane.setFocusable(false);
        
        try {
            // setPage picks the editor kit from the URL's content type and may load the page
            // asynchronously, so the page can appear after the dialog is shown.
            editorPane.setPage(document);
        } catch (IOException e) {
            // On a read failure the pane shows this message with the URL's text appended directly
            // after it, with no separator.
            editorPane.setText("No se cargo el archivo"+document);
        }

        
        JScrollPane editorScrollPane = new JScrollPane(editorPane);
        // With no horizontal bar, the width stays at the 310 px preferred size and only vertical
        // scrolling is offered.
        editorScrollPane.setHorizontalScrollBarPolicy(
            JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        editorScrollPane.setVerticalScrollBarPolicy(
            JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        editorScrollPane.setOpaque(false);
      editorScrollPane.setBorder(
        BorderFactory.createEmptyBorder(5,5,5,5));
        editorScrollPane.setPreferredSize(new Dimension(310, 150));
        JScrollBar scrollBar=editorScrollPane.getVerticalScrollBar();
        scrollBar.setOpaque(false);
        // Recolours the scroll bar's first two child components. getComponent throws if the look
        // and feel gives the scroll bar fewer than two.
        scrollBar.getComponent(0).setBackground(Color.white);
        scrollBar.getComponent(1).setBackground(Color.white);
        
        
        JButton closeBtn = new JButton(btn_img);
                
        // The button shows only its image, with no border, background or focus ring, and a hand
        // cursor as the hover cue.
        closeBtn.setBorderPainted(false);
        closeBtn.setContentAreaFilled(false);
        closeBtn.setFocusPainted(false);        
        closeBtn.setCursor(new Cursor(Cursor.HAND_CURSOR));
        closeBtn.setAlignmentX(JButton.CENTER_ALIGNMENT);
        closeBtn.addActionListener(
             new ActionListener(){
        	  public void actionPerformed(ActionEvent e){        	     
        	    // hide() only hides the dialog, so the same instance and its loaded page can be
        	    // shown again.
        	    InfoDialog.this.hide();
        	  }
              });
        this.getRootPane().setDefaultButton(closeBtn);
        Container c=getContentPane();
        // The page-axis BoxLayout stacks the scroll area above the button, and the button's centre
        // alignment places it at mid-width.
        c.setLayout(new BoxLayout(c, BoxLayout.PAGE_AXIS));
        c.add(editorScrollPane);
        c.add(closeBtn);      
        // The size is fixed: pack() sets it from the 310 x 150 scroll area plus the button.
        setResizable(false);
        pack();

      
        

    }    
}
