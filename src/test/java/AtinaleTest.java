/*
 * Plays the game through its buttons and text field, running each press on the event thread with
 * invokeAndWait so results can be read straight away. Private fields such as currentState,
 * numberPanel and sumResult are reached by reflection, and shown sums and messages are read back
 * through the fading panel's getters. Tests walk the screens from start (state 0) through the
 * computer's number (1) and the sum (2) to game over (3), check the mistake rules, and check that
 * each control fits inside the window.
 */
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Plays the game through its own controls, in a frame built as Atinale.main builds it.
 */
public class AtinaleTest {
  /**
   * The message after a first wrong answer; tests compare against it to tell a first mistake from
   * a reveal or a game over.
   */
  private static final String TRY_AGAIN = "Esta vez te falló la cuenta. Inténtalo de nuevo.";
  private JFrame frame;
  private Atinale game;
  private FadingPanel fading;

  /**
   * JUnit runs this before every test, so each test starts from a new frame and game; fading is
   * read only after the frame is built.
   */
  @Before
  public void setUp() throws Exception
  {
    SwingUtilities.invokeAndWait( () -> {
      frame = new JFrame( "Atinale" );
      game = new Atinale( frame );
      frame.getContentPane().add( game );
      frame.pack();
      frame.setVisible( true );
    } );
    fading = (FadingPanel)get( game, "fading" );
  }

  @After
  public void tearDown() throws Exception
  {
    fading.stop();
    SwingUtilities.invokeAndWait( () -> frame.dispose() );
  }

  /**
   * getDeclaredField finds only fields declared on the owner's own class, not inherited ones, and
   * throws NoSuchFieldException for a wrong name; setAccessible lets private fields be read. The
   * other test classes use it too.
   */
  static Object get( Object owner, String name ) throws Exception
  {
    Field field = owner.getClass().getDeclaredField( name );
    field.setAccessible( true );
    return field.get( owner );
  }

  /**
   * invokeAndWait blocks until every listener of the click has run, so game state can be checked
   * on the next line.
   */
  static void click( AbstractButton button ) throws Exception
  {
    SwingUtilities.invokeAndWait( () -> button.doClick() );
  }

  private AbstractButton button( String name ) throws Exception
  {
    return (AbstractButton)get( game, name );
  }

  /**
   * The values seen in these tests are 0 start screen, 1 computer number shown, 2 sum screen and 3
   * game over.
   */
  private int state() throws Exception
  {
    return (Integer)get( game, "currentState" );
  }

  //The number button for k (2 to 9)
  private JButton number( int k ) throws Exception
  {
    // The buttons sit in numberPanel in order, so k - 2 maps 2 to index 0 and 9 to index 7.
    return (JButton)((JPanel)get( game, "numberPanel" )).getComponent( k - 2 );
  }

  //Start, pick k and continue to the sum screen
  private void startRound( int k ) throws Exception
  {
    click( button( "start" ) );
    click( number( k ) );
    click( button( "next" ) );
  }

  //The answer to the sum on screen, read from "A + k"
  private int answer()
  {
    // The split pattern is a space, a literal plus and a space, so "7 + 3" gives 7 and 3 and the
    // answer 10.
    String[] parts = fading.getFadeinSum().split( " \\+ " );
    return Integer.parseInt( parts[0] ) + Integer.parseInt( parts[1] );
  }

  //Types text in the sum field and presses the verify button
  private void verify( String text ) throws Exception
  {
    JTextField sumField = (JTextField)get( game, "sumResult" );
    // The text is set on the event thread and before the click, so the verify listener reads the
    // new value.
    SwingUtilities.invokeAndWait( () -> sumField.setText( text ) );
    click( button( "verify" ) );
  }

  //Each control lies whole inside the window
  private void assertInside( Component... controls )
  {
    // The window rectangle starts at 0,0, so each control's bounds are mapped into the game's own
    // coordinates, wherever its parent panel sits.
    Rectangle window = new Rectangle( game.getSize() );
    for ( Component c : controls ) {
      assertTrue( "showing: " + c, c.isShowing() );
      Rectangle r = SwingUtilities.convertRectangle( c.getParent(), c.getBounds(), game );
      assertTrue( r + " outside " + window, window.contains( r ) );
    }
  }

  /**
   * Collects buttons depth first in component order; a button is itself a Container, so the
   * descent stops at each button.
   */
  private List<Component> buttonsIn( Container c )
  {
    List<Component> found = new ArrayList<Component>();
    for ( Component child : c.getComponents() ) {
      if ( child instanceof AbstractButton )
        found.add( child );
      else if ( child instanceof Container )
        found.addAll( buttonsIn( (Container)child ) );
    }
    return found;
  }

  @Test
  public void startScreenShowsEveryControlInsideTheWindow() throws Exception
  {
    assertEquals( "Atinale", frame.getTitle() );
    // The game's first child is a label that must carry an image.
    assertNotNull( ((JLabel)game.getComponent( 0 )).getIcon() );
    assertTrue( fading.getFadeoutText().startsWith( "Este juego se trata" ) );
    assertEquals( Atinale.INSTRUCTIONS_COLOR, fading.getFadeoutColor() );
    assertTrue( ((JRadioButton)button( "easy" )).isSelected() );
    assertFalse( ((JRadioButton)button( "hard" )).isSelected() );
    assertInside( button( "easy" ), button( "hard" ), button( "start" ), button( "about" ) );
  }

  @Test
  public void startDrawsTheComputerNumberForTheLevel() throws Exception
  {
    // Only one draw per level is made, so the checks hold each number to its level's range: 1 to 8
    // for easy, 21 to 58 for hard.
    click( button( "start" ) );
    assertEquals( 1, state() );
    assertEquals( "La computadora escogió el número", fading.getFadeinComputer() );
    int easy = Integer.parseInt( fading.getFadeinComputerNumber() );
    assertTrue( "easy: " + easy, easy >= 1 && easy <= 8 );
    for ( int k = 2; k < 10; k++ )
      assertEquals( Integer.toString( k ), number( k ).getActionCommand() );
    assertInside( number( 2 ), number( 9 ), button( "newGame" ), button( "next" ), button( "about" ) );

    click( button( "newGame" ) );
    // The level is chosen on the start screen, so newGame must come first.
    click( button( "hard" ) );
    click( button( "start" ) );
    int hard = Integer.parseInt( fading.getFadeinComputerNumber() );
    assertTrue( "hard: " + hard, hard >= 21 && hard <= 58 );
  }

  @Test
  public void pickedNumberIsAddedOnTheSumScreen() throws Exception
  {
    click( button( "start" ) );
    String computer = fading.getFadeinComputerNumber();
    // Continuing before a number is picked must leave the game on screen 1.
    click( button( "next" ) );
    assertEquals( "continue before a pick", 1, state() );

    click( number( 5 ) );
    assertEquals( "5", ((JTextField)get( game, "playerChosenNumber" )).getText() );
    click( button( "next" ) );
    assertEquals( 2, state() );
    // The sum reads as the computer's number plus the pick, for example "6 + 5".
    assertEquals( computer + " + 5", fading.getFadeinSum() );
    assertInside( (Component)get( game, "sumResult" ), button( "newGame" ), button( "verify" ), button( "about" ) );
  }

  @Test
  public void rightAnswerCelebratesAndAdvancesTheTotal() throws Exception
  {
    startRound( 3 );
    int total = answer();
    JTextField sumField = (JTextField)get( game, "sumResult" );
    // postActionEvent fires the field's action as Enter would, so Enter checks the answer just as
    // the verify button does.
    SwingUtilities.invokeAndWait( () -> {
      sumField.setText( Integer.toString( total ) );
      sumField.postActionEvent();
    } );
    assertTrue( fading.isFadeinImage() );
    // A right answer moves the sum on: the total becomes the left side and the same pick is added
    // again, so "7 + 3" answered 10 shows "10 + 3", and 13 then shows "13 + 3".
    assertEquals( total + " + 3", fading.getFadeinSum() );

    verify( Integer.toString( total + 3 ) );
    assertEquals( ( total + 3 ) + " + 3", fading.getFadeinSum() );

    PrintStream err = System.err;
    ByteArrayOutputStream captured = new ByteArrayOutputStream();
    // System.err is captured to catch the message for a non-number, and restored in finally so a
    // failure leaves later output alone.
    System.setErr( new PrintStream( captured, true ) );
    try {
      verify( "doce" );
    } finally {
      System.setErr( err );
    }
    assertTrue( captured.toString().contains( "Text inserted as result is not a number" ) );
    assertEquals( ( total + 3 ) + " + 3", fading.getFadeinSum() );
    // A non-number counts as no mistake and keeps the sum screen.
    assertEquals( 0, get( game, "numberOfMistakes" ) );
    assertEquals( 2, state() );
  }

  @Test
  public void threeWrongAnswersInARowEndTheGame() throws Exception
  {
    startRound( 4 );
    int expected = answer();
    verify( "0" );
    assertEquals( TRY_AGAIN, fading.getFadeinText() );
    assertEquals( expected, answer() );

    // The second mistake in a row reveals the total and carries on from it: with "7 + 4", the
    // expected 11 becomes "11 + 4".
    verify( "0" );
    assertEquals( "Te volvió a fallar la cuenta. El resultado correcto es " + expected + ", sigue sumando.", fading.getFadeinText() );
    assertEquals( expected + " + 4", fading.getFadeinSum() );
    //Text that is not a number adds nothing to the revealed total
    verify( "" );
    assertEquals( expected + " + 4", fading.getFadeinSum() );

    verify( "0" );
    // The third mistake ends the game, revealing the total it asked for.
    assertEquals( 3, state() );
    assertEquals( "El resultado correcto es " + ( expected + 4 ) + ". Empieza un juego nuevo.", fading.getFadeinText() );
    // On the game-over screen only newGame and about remain as buttons, in that order.
    assertEquals( Arrays.asList( button( "newGame" ), button( "about" ) ), buttonsIn( (Container)get( game, "mainPanel" ) ) );
    assertInside( button( "newGame" ), button( "about" ) );
  }

  @Test
  public void mistakeRulesAfterARightAnswer() throws Exception
  {
    startRound( 6 );
    //A right answer after one mistake resets the count
    verify( "0" );
    // A right answer here sets the count back, so the next mistake says try again rather than
    // revealing.
    verify( Integer.toString( answer() ) );
    verify( "0" );
    assertEquals( TRY_AGAIN, fading.getFadeinText() );

    //A right answer after a reveal: one mistake tries again, the next ends the game
    verify( "0" );
    // After a reveal a right answer does not give back the full allowance: the next mistake says
    // try again, and the one after ends the game instead of revealing.
    verify( Integer.toString( answer() ) );
    verify( "0" );
    assertEquals( TRY_AGAIN, fading.getFadeinText() );
    assertEquals( 2, state() );
    verify( "0" );
    assertEquals( 3, state() );
  }

  @Test
  public void newGameGoesBackToTheStartScreen() throws Exception
  {
    //From screen 1, whose sentence shows in the feedback colour
    click( button( "start" ) );
    // paintFadein waits for the fade to end and paints the fade-in half, so the screen-1 sentence
    // must draw in the feedback colour.
    assertTrue( FadingPanelTest.paintFadein( fading ).contains( Atinale.FEEDBACK_COLOR.getRGB() ) );
    click( button( "newGame" ) );
    assertEquals( 0, state() );
    //From screen 2, after a mistake
    startRound( 2 );
    verify( "0" );
    click( button( "newGame" ) );
    assertEquals( 0, state() );
    // newGame clears the mistake count.
    assertEquals( 0, get( game, "numberOfMistakes" ) );
    //From screen 3: the instructions fade in in the instructions colour
    startRound( 2 );
    verify( "0" );
    verify( "0" );
    verify( "0" );
    click( button( "newGame" ) );
    assertEquals( 0, state() );
    assertTrue( fading.getFadeinText().startsWith( "Este juego se trata" ) );
    // Back on the start screen the instructions must draw in their own colour, with no leftover
    // feedback colour.
    Set<Integer> colours = FadingPanelTest.paintFadein( fading );
    assertTrue( colours.contains( Atinale.INSTRUCTIONS_COLOR.getRGB() ) );
    assertFalse( colours.contains( Atinale.FEEDBACK_COLOR.getRGB() ) );
    startRound( 2 );
    verify( "0" );
    // The new game's first mistake must say try again, so no count from the ended game carries
    // over.
    assertEquals( TRY_AGAIN, fading.getFadeinText() );
  }

  @Test
  public void aboutOpensTheDialogAndCloseOrEnterHidesIt() throws Exception
  {
    click( button( "about" ) );
    InfoDialog dialog = (InfoDialog)get( game, "aboutDialog" );
    assertTrue( dialog.isVisible() );
    // A modal dialog would block the clicking invokeAndWait until closed, so it must be modeless.
    assertFalse( dialog.isModal() );
    assertEquals( "Acerca de", dialog.getTitle() );
    JEditorPane page = (JEditorPane)( (JScrollPane)dialog.getContentPane().getComponent( 0 ) ).getViewport().getView();
    // Polls for up to five seconds because the page text may arrive after the dialog shows; the
    // assertion after the loop fails if it never comes.
    long end = System.currentTimeMillis() + 5000;
    while ( !page.getText().contains( "suma mental" ) && System.currentTimeMillis() < end )
      Thread.sleep( 50 );
    assertTrue( page.getText().contains( "suma mental" ) );
    //Enter, typed where the dialog puts the focus when it is shown
    Component focused = dialog.getFocusTraversalPolicy().getInitialComponent( dialog );
    SwingUtilities.invokeAndWait( () -> {
      for ( int id : new int[] { KeyEvent.KEY_PRESSED, KeyEvent.KEY_RELEASED } )
        KeyboardFocusManager.getCurrentKeyboardFocusManager().redispatchEvent( focused,
          new KeyEvent( focused, id, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n' ) );
    } );
    assertFalse( "hidden by Enter", dialog.isVisible() );

    click( button( "about" ) );
    dialog = (InfoDialog)get( game, "aboutDialog" );
    // The content pane's second child is the close button.
    click( (JButton)dialog.getContentPane().getComponent( 1 ) );
    assertFalse( dialog.isVisible() );
  }
}
