/*
 * Cross-fades between two sets of content, each with wrapped text, a sum, two labels with numbers,
 * a font style and an optional image. start() launches a thread whose run() lowers alphaFactor
 * from 1 to 0 in 0.1 steps while the fade-out set is painted, flips fadeout, then calls itself to
 * raise alpha back to 1 while the fade-in set is painted. paintComponent redraws the chosen set
 * into an off-screen buffer at that opacity on each repaint. Fade-in values are read during the
 * second phase, and run() then copies them into the fade-out fields, so the next fade starts from
 * what is showing.
 */
import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.image.BufferedImage;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;

public class FadingPanel extends JPanel implements Runnable {
	/**
	 * Off-screen buffer that each paint fully redraws before copying it to the screen; offGrfx is
	 * its Graphics2D and is recreated along with it.
	 */
	private Image offScreen;
	private Graphics2D offGrfx;
	/**
	 * Opacity shared by the animation thread, which writes it, and paintComponent, which reads it.
	 * Float steps of 0.1 can leave it slightly outside 0 to 1, and paintComponent clamps such
	 * values.
	 */
	private float alphaFactor = 1.0F;
	/**
	 * Identity of the current animation thread. The loops in run() continue only while this still
	 * equals the running thread, so nulling it in stop() ends them.
	 */
	private Thread thread;
	/**
	 * Pause in milliseconds after each 0.1 alpha step. At 50 ms, each phase of about ten steps
	 * lasts roughly half a second.
	 */
	protected long sleepAmount = 50L;
	private Toolkit toolkit;
	private float wrappingWidth;
	/**
	 * Subtracted from the panel width to get wrappingWidth: a 100 px wide panel wraps lines at 80
	 * px.
	 */
	private float margin = 20.0F;
	private String fadeoutText = "Una cadena de prueba que es lo suficientemente larga para tener que ser dividida";
	private int fadeoutTextPositionX = 10;
	private int fadeoutTextPositionY = 20;
	private String fadeinText = "La segunda cadena";
	private int fadeinTextPositionX = 10;
	private int fadeinTextPositionY = 20;
	private String fadeoutSum="1 + 1";
	private int fadeoutSumPositionX=300;
	private int fadeoutSumPositionY=130;
	/**
	 * Copied once at construction from the fade-out sum position, so by default both sums appear
	 * at (300, 130).
	 */
	private int fadeinSumPositionX=fadeoutSumPositionX;
	private int fadeinSumPositionY=fadeoutSumPositionY;

	private String fadeoutComputer="COMPU";
	private int fadeoutComputerPositionX=10;
	private int fadeoutComputerPositionY=70;	
	private String fadeinComputer="COMPU";
	private int fadeinComputerPositionX=10;
	private int fadeinComputerPositionY=70;	
	private String fadeoutPlayer="PLAYER";	
	private int fadeoutPlayerPositionX=10;
	private int fadeoutPlayerPositionY=100;	
	private String fadeinPlayer="PLAYER";
	private int fadeinPlayerPositionX=10;
	private int fadeinPlayerPositionY=100;	
	
	private String fadeinComputerNumber="3";
	private int fadeinComputerNumberPositionX=10;
	private int fadeinComputerNumberPositionY=70;
	private String fadeinPlayerNumber="5";
	private int fadeinPlayerNumberPositionX=10;
	private int fadeinPlayerNumberPositionY=70;
	/**
	 * The fade-out numbers start empty, so the first fade-out shows the labels with no numbers
	 * beside them.
	 */
	private String fadeoutPlayerNumber="";
	private String fadeoutComputerNumber="";
	
	private Color fadeoutColor=Atinale.INSTRUCTIONS_COLOR;
	/**
	 * Unlike fadeoutColor it has no initial value; it becomes the foreground attribute of the
	 * fade-in text.
	 */
	private Color fadeinColor;
	
	private boolean fadeoutImage=false;
	/**
	 * The absolute path is resolved from the classpath root through Atinale's class loader. The
	 * image is drawn only when the painted set's image flag is true.
	 */
	private Image celebrateImage= Toolkit.getDefaultToolkit().getImage(Atinale.class.getResource("/resources/festejo2.gif"));
	private int imagePositionX=30;
	private int imagePositionY=0;
	private boolean fadeinImage=false;
	
	/**
	 * Styles apply only to the 16 pt wrapped text; the sum and the labels always use bold Arial.
	 */
	private int fadeinStyle=Font.PLAIN;
	private int fadeoutStyle=Font.PLAIN;
	
	
	public int getFadeoutStyle() {
	    return fadeoutStyle;
	}
	public void setFadeoutStyle(int newFadeoutStyle) {
	    fadeoutStyle = newFadeoutStyle;
	}
	public int getFadeinStyle() {
	    return fadeinStyle;
	}
	public void setFadeinStyle(int newFadeinStyle) {
	    fadeinStyle = newFadeinStyle;
	}
	public boolean isFadeinImage() {
	    return fadeinImage;
	}
	public void setFadeinImage(boolean newFadeinImage) {
	    fadeinImage = newFadeinImage;
	}
	public boolean isFadeoutImage() {
	    return fadeoutImage;
	}
	public void setFadeoutImage(boolean newFadeoutImage) {
	    fadeoutImage = newFadeoutImage;
	}
	
	public Color getFadeinColor() {
	    return fadeinColor;
	}
	public void setFadeinColor(Color newFadeinColor) {
	    fadeinColor = newFadeinColor;
	}
	
	public Color getFadeoutColor() {
	    return fadeoutColor;
	}
	public void setFadeoutColor(Color newFadeoutColor) {
	    fadeoutColor = newFadeoutColor;
	}
	public String getFadeoutPlayerNumber() {
	    return fadeoutPlayerNumber;
	}
	public void setFadeoutPlayerNumber(String newFadeoutPlayerNumber) {
	    fadeoutPlayerNumber = newFadeoutPlayerNumber;
	}
	public String getFadeoutComputerNumber() {
	    return fadeoutComputerNumber;
	}
	public void setFadeoutComputerNumber(String newFadeoutComputerNumber) {
	    fadeoutComputerNumber = newFadeoutComputerNumber;
	}
	public String getFadeinPlayerNumber() {
	    return fadeinPlayerNumber;
	}
	public void setFadeinPlayerNumber(String newFadeinPlayerNumber) {
	    fadeinPlayerNumber = newFadeinPlayerNumber;
	}
	public String getFadeinComputerNumber() {
	    return fadeinComputerNumber;
	}
	public void setFadeinComputerNumber(String newFadeinComputerNumber) {
	    fadeinComputerNumber = newFadeinComputerNumber;
	}
	public int getFadeinComputerPositionY() {
	    return fadeinComputerPositionY;
	}
	public void setFadeinComputerPositionY(int newFadeinComputerPositionY) {
	    fadeinComputerPositionY = newFadeinComputerPositionY;
	}
	public int getFadeinComputerPositionX() {
	    return fadeinComputerPositionX;
	}
	public void setFadeinComputerPositionX(int newFadeinComputerPositionX) {
	    fadeinComputerPositionX = newFadeinComputerPositionX;
	}
	public String getFadeinComputer() {
	    return fadeinComputer;
	}
	public void setFadeinComputer(String newFadeinComputer) {
	    fadeinComputer = newFadeinComputer;
	}
	public int getFadeoutComputerPositionY() {
	    return fadeoutComputerPositionY;
	}
	public void setFadeoutComputerPositionY(int newFadeoutComputerPositionY) {
	    fadeoutComputerPositionY = newFadeoutComputerPositionY;
	}
	public int getFadeoutComputerPositionX() {
	    return fadeoutComputerPositionX;
	}
	public void setFadeoutComputerPositionX(int newFadeoutComputerPositionX) {
	    fadeoutComputerPositionX = newFadeoutComputerPositionX;
	}
	public String getFadeoutComputer() {
	    return fadeoutComputer;
	}
	public void setFadeoutComputer(String newFadeoutComputer) {
	    fadeoutComputer = newFadeoutComputer;
	}
	public int getFadeinPlayerPositionY() {
	    return fadeinPlayerPositionY;
	}
	public void setFadeinPlayerPositionY(int newFadeinPlayerPositionY) {
	    fadeinPlayerPositionY = newFadeinPlayerPositionY;
	}
	public int getFadeinPlayerPositionX() {
	    return fadeinPlayerPositionX;
	}
	public void setFadeinPlayerPositionX(int newFadeinPlayerPositionX) {
	    fadeinPlayerPositionX = newFadeinPlayerPositionX;
	}
	public String getFadeinPlayer() {
	    return fadeinPlayer;
	}
	public void setFadeinPlayer(String newFadeinPlayer) {
	    fadeinPlayer = newFadeinPlayer;
	}
	public int getFadeoutPlayerPositionY() {
	    return fadeoutPlayerPositionY;
	}
	public void setFadeoutPlayerPositionY(int newFadeoutPlayerPositionY) {
	    fadeoutPlayerPositionY = newFadeoutPlayerPositionY;
	}
	
	public int getFadeoutPlayerPositionX() {
	    return fadeoutPlayerPositionX;
	}
	public void setFadeoutPlayerPositionX(int newFadeoutPlayerPositionX) {
	    fadeoutPlayerPositionX = newFadeoutPlayerPositionX;
	}
	
	public String getFadeoutPlayer() {
	    return fadeoutPlayer;
	}
	public void setFadeoutPlayer(String newFadeoutPlayer) {
	    fadeoutPlayer = newFadeoutPlayer;
	}
	
	public String getFadeoutSum() {
	    return fadeoutSum;
	}
	public void setFadeoutSum(String newFadeoutSum) {
	    fadeoutSum = newFadeoutSum;
	}
	
	
	
	public String getFadeinSum() {
	    return fadeinSum;
	}
	public void setFadeinSum(String newFadeinSum) {
	    fadeinSum = newFadeinSum;
	}
	
	public int getFadeinTextPositionY() {
	    return fadeinTextPositionY;
	}
	public void setFadeinTextPositionY(int newFadeinTextPositionY) {
	    fadeinTextPositionY = newFadeinTextPositionY;
	}
	
	public int getFadeinTextPositionX() {
	    return fadeinTextPositionX;
	}
	public void setFadeinTextPositionX(int newFadeinTextPositionX) {
	    fadeinTextPositionX = newFadeinTextPositionX;
	}
	
	public String getFadeinText() {
	    return fadeinText;
	}
	public void setFadeinText(String newFadeinText) {
	    fadeinText = newFadeinText;
	}
	
	public void setFadeoutText(String fadeoutText) {
		this.fadeoutText = fadeoutText;
	}
	public String getFadeoutText(){
		return this.fadeoutText;
	}
	public void setFadeoutTextPositionX(int x){
		this.fadeoutTextPositionX=x;
	}
	public int getFadeoutTextPositionX(){
		return this.fadeoutTextPositionX;
	}
	public void setFadeoutTextPositionY(int y){
		this.fadeoutTextPositionY=y;
	}
	public int getFadeoutTextPositionY(){
		return this.fadeoutTextPositionY;
	}
	/**
	 * True while the fade-out set is painted and alpha falls. run() flips it at the end of each
	 * phase, so it is true again after a complete fade.
	 */
	private boolean fadeout=true;
	private String fadeinSum="2 + 2";
	public FadingPanel() {
		// Kept for the sync() that follows each paint.
		toolkit = this.getToolkit();
	}

	/**
	 * Starts a fade only if none is running. Calls made during a fade are ignored until run()
	 * clears thread at its end.
	 */
	public void start() {
		if (thread == null) {
			thread = new Thread(this);
			thread.start();
		}
	}

	/**
	 * Interrupts the sleep and clears thread so the loops in run() stop. run() still finishes both
	 * phases at once, ending with alpha at 1, fadeout true and the fade-in values copied.
	 */
	public synchronized void stop() {
		if (thread != null)
			thread.interrupt();
		thread = null;
	}

	public void run() {
		Thread me = Thread.currentThread();
		// Waits until the panel is on screen with a real width, so no steps are spent while it is
		// invisible; the nested call repeats this check.
		while (thread == me && (!isShowing() || getSize().width == 0)) {
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
			}
		}

		if (fadeout) {
			// Each step queues a repaint and then lowers alpha. Because painting happens later, a
			// paint may see the value just below 0 that ends the loop.
			while (thread == me && alphaFactor >= 0.0F) {
				this.repaint();
				alphaFactor -= 0.1F;

				// An interrupt from stop() only cuts the sleep short; the loop condition then ends
				// the phase.
				try {
					Thread.sleep(sleepAmount);
				} catch (InterruptedException e) {
				}

			}
			// Pins alpha to exactly 0 so the fade-in starts from a clean value despite float
			// drift.
			alphaFactor = 0.0F;
			fadeout=!fadeout;
			// The fade-in phase runs as a nested call on the same thread, so thread still equals
			// me inside it.
			run();
		} else {
			// Raises alpha the same way; a value just above 1 is clamped by paintComponent.
			while (thread == me && alphaFactor <= 1.0F) {
				this.repaint();
				alphaFactor += 0.1F;
				try {
					Thread.sleep(sleepAmount);
				} catch (InterruptedException e) {
				}
			}
			alphaFactor = 1.0F;
			fadeout=!fadeout;
		}
		// Promotes the fade-in content to the fade-out fields, so the next start() first fades out
		// what is now shown. Only the text, text Y, sum, image flag, both labels, both numbers and
		// the style are copied. The nested call copies first; the outer call repeats the same copy
		// on return, and by then thread is already null.
		fadeoutText = fadeinText;
		fadeoutTextPositionY=fadeinTextPositionY;
		fadeoutSum=fadeinSum;
		fadeoutImage=fadeinImage;
		fadeoutComputer=fadeinComputer;
		fadeoutPlayer=fadeinPlayer;
		fadeoutComputerNumber=fadeinComputerNumber;
		fadeoutPlayerNumber=fadeinPlayerNumber;
		fadeoutStyle=fadeinStyle;
		// A start() after stop() may already run a newer thread, which keeps its field.
		if (thread == me)
			thread = null;
	}

	/**
	 * Redraws the whole panel into the off-screen buffer at the current opacity and then copies it
	 * to the screen. Each repaint() queued by run() ends up here.
	 */
	public void paintComponent(Graphics g) {
		Font font;
		// The panel width minus margin is the line width used for wrapping.
		wrappingWidth = (float) (getSize().getWidth() - margin);
		// The buffer is created at the size of the first paint, and again whenever the panel's
		// size changes.
		if (offScreen == null || offScreen.getWidth(null) != getWidth() || offScreen.getHeight(null) != getHeight()) {
			offScreen = createBufferedImage(getSize());
			offGrfx = ((BufferedImage) this.offScreen).createGraphics();	
			offGrfx.setPaint(Color.white);
			offGrfx.fillRect(0, 0, (int) getSize().getWidth(),
					(int) getSize().getHeight());
		}

		// The white fill is drawn fully opaque before the alpha is chosen, which wipes the
		// previous frame; otherwise translucent draws would pile up from frame to frame.
		offGrfx.setPaint(Color.white);

		offGrfx.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
				1.f));
		offGrfx.fillRect(0, 0, (int) getSize().getWidth(),
				(int) getSize().getHeight());
		AlphaComposite alpha;
		// AlphaComposite.getInstance rejects values outside 0 to 1, which float drift produces,
		// for example a value just below 0 after the last fade-out step. The catch clamps to the
		// end of the current phase: 0 while fading out, 1 while fading in.
		try {
			alpha = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alphaFactor);
		}
		catch (IllegalArgumentException e) {
			if(fadeout)
				alpha = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.0F);
			else
				alpha = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0F);	
		}

		// Everything drawn below uses the alpha composite, so the text, sum, labels, numbers and
		// image fade together.
		if (fadeout) {
			font=new Font("arial", fadeoutStyle, 16);
			// AttributedString.addAttribute throws IllegalArgumentException on an empty string, so
			// fadeoutText must not be empty; the same holds for fadeinText below.
			AttributedString attributedFadeout = new AttributedString(fadeoutText);
			attributedFadeout.addAttribute(TextAttribute.FONT, font);			
			attributedFadeout.addAttribute(TextAttribute.FOREGROUND,fadeoutColor);
			AttributedCharacterIterator fadeoutIterator = attributedFadeout.getIterator();

			// Layouts are measured with the buffer's font render context, so the wrapping matches
			// how they are drawn into it.
			LineBreakMeasurer fadeoutMeasurer = new LineBreakMeasurer(fadeoutIterator,
					((Graphics2D) offScreen.getGraphics()).getFontRenderContext());

			List lines = new ArrayList();
			// Each nextLayout call takes as many characters as fit in wrappingWidth and advances
			// the position, so the loop ends when the text is used up.
			while (fadeoutMeasurer.getPosition() < fadeoutIterator.getEndIndex()) {
				lines.add(fadeoutMeasurer.nextLayout(wrappingWidth));
			}

			Iterator iter = lines.iterator();
			// A local copy of the text Y is advanced 20 px per wrapped line, so the field that run()
			// copies never moves. A Y of 20 with three lines gives baselines 20, 40 and 60.
			int textY=fadeoutTextPositionY;
			// TextLayout draws with its own font and colour attributes, so this font does not
			// affect the wrapped text; it matters only for the strings drawn afterwards.
			offGrfx.setFont(new Font("arial",Font.BOLD,24));
			offGrfx.setComposite(alpha);
			while (iter.hasNext()) {
				TextLayout line = (TextLayout) iter.next();
				line.draw(offGrfx, fadeoutTextPositionX, textY);
				textY+=20;
			}
			offGrfx.setFont(new Font("arial",Font.BOLD,24));
			offGrfx.setPaint(Color.red);	
			offGrfx.drawString(fadeoutSum, fadeoutSumPositionX,fadeoutSumPositionY);			
			offGrfx.setFont(new Font("arial",Font.BOLD,15));
			offGrfx.setPaint(Color.black);
			offGrfx.drawString(fadeoutComputer,fadeoutComputerPositionX,fadeoutComputerPositionY);
			offGrfx.setPaint(Color.red);
			// Numbers sit on their label's baseline, 300 px right for the computer and 130 px
			// right for the player. With the default positions that is (310, 70) and (140, 100).
			offGrfx.drawString(fadeoutComputerNumber,fadeoutComputerPositionX+300,fadeoutComputerPositionY);
			offGrfx.setPaint(Color.black);
			offGrfx.drawString(fadeoutPlayer,fadeoutPlayerPositionX,fadeoutPlayerPositionY);
			offGrfx.setPaint(Color.red);
			offGrfx.drawString(fadeoutPlayerNumber,fadeoutPlayerPositionX+130,fadeoutPlayerPositionY);
			if(fadeoutImage){
				offGrfx.drawImage(celebrateImage,imagePositionX,imagePositionY,null);
			}		
		} else {
			// Mirrors the fade-out branch using the fade-in values, with fadeinStyle and
			// fadeinColor for the wrapped text.
			font=new Font("arial", fadeinStyle, 16);
			
			AttributedString attributedFadein = new AttributedString(fadeinText);
			
			attributedFadein.addAttribute(TextAttribute.FONT, font);
			attributedFadein.addAttribute(TextAttribute.FOREGROUND,fadeinColor);
			
			AttributedCharacterIterator fadeinIterator = attributedFadein.getIterator();

			LineBreakMeasurer fadeinMeasurer = new LineBreakMeasurer(fadeinIterator,
					((Graphics2D) offScreen.getGraphics()).getFontRenderContext());

			List lines = new ArrayList();
			while (fadeinMeasurer.getPosition() < fadeinIterator.getEndIndex()) {				
				lines.add(fadeinMeasurer.nextLayout(wrappingWidth));
			}

			Iterator iter = lines.iterator();
			int textY=fadeinTextPositionY;
			offGrfx.setPaint(Color.red);
			offGrfx.setComposite(alpha);
			while (iter.hasNext()) {
				TextLayout line = (TextLayout) iter.next();
				line.draw(offGrfx, fadeinTextPositionX, textY);
				textY+=20;
			}
			offGrfx.setFont(new Font("arial",Font.BOLD,24));
			offGrfx.drawString(fadeinSum,fadeinSumPositionX,fadeinSumPositionY);
			offGrfx.setFont(new Font("arial",Font.BOLD,15));
			offGrfx.setPaint(Color.black);
			offGrfx.drawString(fadeinComputer,fadeinComputerPositionX,fadeinComputerPositionY);
			offGrfx.setPaint(Color.red);
			offGrfx.drawString(fadeinComputerNumber,fadeoutComputerPositionX+300,fadeoutComputerPositionY);
			offGrfx.setPaint(Color.black);
			offGrfx.drawString(fadeinPlayer,fadeinPlayerPositionX,fadeinPlayerPositionY);
			offGrfx.setPaint(Color.red);
			offGrfx.drawString(fadeinPlayerNumber,fadeoutPlayerPositionX+130,fadeoutPlayerPositionY);
			if(fadeinImage){
				offGrfx.drawImage(celebrateImage,imagePositionX,imagePositionY,null);
			}
			
			
		}
		// The finished frame is copied in one draw, so partly drawn frames are not shown. sync()
		// then flushes the drawing to the display.
		g.drawImage(offScreen, 0, 0, null);
		toolkit.sync();
	}

	/**
	 * Width and height must be positive, since BufferedImage rejects zero. TYPE_INT_ARGB keeps an
	 * alpha channel.
	 */
	private BufferedImage createBufferedImage(Dimension dim) {
		return new BufferedImage(dim.width, dim.height, BufferedImage.TYPE_INT_ARGB);
	}

	public void update(Graphics g) {
		// Goes straight to paint without clearing the background first.
		paint(g);
	}

	/**
	 * Demo with a 100 x 100 panel and a button below it. Each click calls start(), which does
	 * nothing while a fade is running.
	 */
	public static void main(String[] args) {
		final javax.swing.JFrame frame = new javax.swing.JFrame();
		final FadingPanel fading = new FadingPanel();
		fading.setPreferredSize(new Dimension(100, 100));

		final JButton button = new JButton("Click me");
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				fading.start();
			}
		});

		frame.getContentPane().add(fading, "Center");
		frame.getContentPane().add(button, "South");
		frame.pack();
		frame.setVisible(true);
		frame.setDefaultCloseOperation(javax.swing.JFrame.EXIT_ON_CLOSE);

	}
}
