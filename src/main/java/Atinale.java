import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Random;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * The game panel. It runs four screens: 0 sets the level and starts, 1 picks the number to add, 2
 * asks for the sum and 3 ends the game. Start and continue rotate 0 → 1 → 2 and wrap around with
 * modulo 3. Only verifySum moves to 3, and only the new game button leaves it, going back to 0.
 */
public class Atinale extends JPanel implements ActionListener {
  //Some constants
  //How many numbers the computer will choose from (easy level)
  static public final int EASY_BOUND = 8;
  //How many numbers the computer will choose from (hard level)
  static public final int HARD_BOUND = 38;  
  //The space between buttons
  static public final int BUTTON_SPACING = 10;
  //*********

  //Components
  //The start button (i.e. inital state)
  private final JButton start = new JButton();
  //The continue button
  private final JButton next = new JButton();
  //The new game button
  private final JButton newGame = new JButton();
  //The verify result button
  private final JButton verify = new JButton();
  //The about button
  private final JButton about = new JButton();
  //The result value
  private final JTextField sumResult = new JTextField( 5 );
  private final JTextField playerChosenNumber = new JTextField( 1 );
  //The current game state
  private int currentState;
  //Panel with the controls for the current state
  private JPanel mainPanel;
  //Panel with numbers to choose from
  private JPanel numberPanel;
  //Panel with difficulty options
  private JPanel difficultyPanel;
  //The fading panel
  private FadingPanel fading;
  //A reference to the parent Frame
  private final Component owner;
  //**********

  //Some game variables
  //Panel instructions to be showed when start is pressed
  private String instructions = "Este juego se trata de ver tu destreza para sumar mentalmente muchas veces un número. La computadora selecciona el primer número y tú eliges el número que quieres sumar repetidamente. Debes sumar tu número al de la computadora, después, si el resultado es correcto, tienes que volver a sumar tu número al resultado obtenido y así sucesivamente. Elige un nivel de dificultad y oprime el botón de Inicio para comenzar.";
  //Two small string to create the chooseNumber String used later
  private String chooseNumberOne = "La computadora ya escogió el número ";
  private String chooseNumberTwo = "Elige el número que vas a sumar.";
  //The string used to ask the player to pick a number
  private String chooseNumber = new StringBuffer().append(chooseNumberOne).append(chooseNumberTwo).toString();
  //Three small string to create askForResult String used to ask the results for the player sum
  private String askForResultOne = "El número de la computadora es ";
  private String askForResultTwo = " y tu número es ";
  private String askForResultThree = " por favor, escribe el resultado de la suma ";
  //A String to hold the message used to ask the result of the player sum
  private String askForResult = new StringBuffer().append(askForResultOne).append(askForResultTwo).append(askForResultThree).toString();
  //A String to hold the last composed askForResult value
  private String oldAsk = askForResult;
  //A String to hold the last composed operation value
  private String oldSum = "0 + 0";
  //The last computed sum
  private int sum;
  //Where's the state coming from
  private int comingFrom = 0;
  //The computer number
  private int computerNumber;
  //The number the player gives
  private int playerNumber;
  //The number originally chosen by the computer
  private int originalNumber;
  //True is level is easy
  private boolean easyDifficulty = true;
  //Radiobutton for selecting easy option
  private final JRadioButton easy;
  //Radiobutton for selecting hard option
  private final JRadioButton hard;
  //Group the two radiobuttons
  private final ButtonGroup difficultySetting;
  //The number of mistakes we have so far
  private int numberOfMistakes;
  //True when a correct answer followed two mistakes
  private boolean correctAfterReveal = false;
  //True when last play was correct
  private boolean lastPlayCorrect = false;
  //Second strike
  private boolean secondMistake = false;
  //For loading image buttons
  private Image buttonImage;
  //The about dialog
  private InfoDialog aboutDialog;
  //***************

  //The colors for instructions text
  public static Color INSTRUCTIONS_COLOR = new Color( 61, 80, 90 );
  //The colors for feedback text
  public static Color FEEDBACK_COLOR = new Color( 252, 139, 3 );

  /**
   * parent must be a Frame, as main passes its JFrame.
   */
  public Atinale( Component parent )
  {
    //Saves the reference to parent Frame
    owner = parent;

    //Set approximative size for the panel
    setPreferredSize( new Dimension( 600, 410 ) );

    sumResult.addActionListener( 
       new ActionListener() {
          public void actionPerformed( ActionEvent e )
          {
           // comingFrom is captured before verifySum because verifySum may switch currentState to
           // 3. lastPlayCorrect must be set before drawComponents, since inputSum reads it.
           // Pressing Enter in the field does the same as the verify button.
           comingFrom = currentState;
           fading.start();
           lastPlayCorrect = verifySum(); 
           drawComponents();
          }
       }
       );
    //Set up the fadingPanel
    fading = new FadingPanel();
    fading.setPreferredSize( new Dimension( 600, 150 ) );
    fading.setFadeoutText( instructions );		
    //Set up the components
    //Easy radio button
    buttonImage = Toolkit.getDefaultToolkit().getImage( Atinale.class.getResource( "/resources/facil.gif" ) );
    // Creating the ImageIcon first makes sure the image has loaded. Without that, getWidth and
    // getHeight on the next line could return -1.
    easy = new JRadioButton( new ImageIcon( buttonImage ) );
    easy.setPreferredSize( new Dimension( buttonImage.getWidth( null ) + BUTTON_SPACING, buttonImage.getHeight( null ) ) );
    easy.setSelected( true );
    easy.setBackground( Color.white );
    //Selected mode set up to another image
    easy.setSelectedIcon( new ImageIcon( Toolkit.getDefaultToolkit().getImage( Atinale.class.getResource( "/resources/facil2.gif" ) ) ) );
    //Sets actionListener for this radio button
    easy.addActionListener( new ActionListener() {
      public void actionPerformed( ActionEvent e )
      {
        easyDifficulty = true;
      }
    });
    //Hard radio button
    buttonImage = Toolkit.getDefaultToolkit().getImage( Atinale.class.getResource( "/resources/dificil.gif" ) );
    hard = new JRadioButton( new ImageIcon( buttonImage ) );
    hard.setPreferredSize( new Dimension( buttonImage.getWidth( null ) + BUTTON_SPACING, buttonImage.getHeight( null ) ) );
    hard.setBackground( Color.white );
    //Selected mode set up to another image
    hard.setSelectedIcon( new ImageIcon( Toolkit.getDefaultToolkit().getImage( Atinale.class.getResource( "/resources/dificil2.gif" ) ) ) );
    //Sets actionListener for this radio button
    hard.addActionListener( new ActionListener() {
      public void actionPerformed( ActionEvent e )
      {
        easyDifficulty = false;
      }
    });
    //Set up difficultyPanel
    difficultyPanel = new JPanel();
    difficultyPanel.setLayout( new FlowLayout() );
    difficultyPanel.setBackground( Color.white );
    difficultyPanel.add( easy );
    difficultyPanel.add( hard );
    //Group buttons together
    difficultySetting = new ButtonGroup();
    difficultySetting.add( easy );
    difficultySetting.add( hard );
    //The textfield used to show player number
    playerChosenNumber.setEditable( false );
    playerChosenNumber.setBackground( Color.white );
    playerChosenNumber.setFont( new Font( "arial", Font.BOLD, 14 ) );
    //Main panel
    mainPanel = new JPanel();
    //
    //Buttons
    //
    //The about button
    buttonImage = Toolkit.getDefaultToolkit().getImage( Atinale.class.getResource( "/resources/botonacerca.gif" ) );	
    about.setIcon( new ImageIcon( buttonImage ) );
    about.setPreferredSize( new Dimension( buttonImage.getWidth( null ) + BUTTON_SPACING, buttonImage.getHeight( null ) ) );
    about.setBorderPainted( false );
    about.setBackground( Color.white );
    about.addActionListener( new ActionListener() 
      {
        public void actionPerformed( ActionEvent e )
        {
          // The cast requires the parent passed to the constructor to be a Frame, otherwise
          // clicking the about button throws ClassCastException.
          aboutDialog = new InfoDialog( (Frame)owner, Atinale.class.getResource( "/resources/acercade.html" ), "Acerca de", new ImageIcon( Toolkit.getDefaultToolkit().getImage( Atinale.class.getResource( "/resources/botoncerrar.gif" ) ) ) );
          aboutDialog.show();
        }
      });
    //The start button
    buttonImage = Toolkit.getDefaultToolkit().getImage( Atinale.class.getResource( "/resources/botoninicio.gif" ) );
    start.setIcon( new ImageIcon( buttonImage ) );
    start.setPreferredSize( new Dimension( buttonImage.getWidth( null ) + BUTTON_SPACING, buttonImage.getHeight( null ) ) );
    start.setBorderPainted( false );
    start.setBackground( Color.white );
    start.addActionListener( this );
    //The continue button
    buttonImage = Toolkit.getDefaultToolkit().getImage( Atinale.class.getResource( "/resources/continuar.gif" ) );
    next.setIcon( new ImageIcon( buttonImage ) );
    next.setPreferredSize( new Dimension( buttonImage.getWidth( null ) + BUTTON_SPACING, buttonImage.getHeight( null ) ) );
    next.setBorderPainted( false );
    next.setBackground( Color.white );
    next.addActionListener( 
      new ActionListener() {
        public void actionPerformed( ActionEvent e )
        {
          // playerNumber stays 0 until a number button has been pressed, so continue does nothing
          // before that first choice.
          if ( playerNumber != 0 ) {
            // The outgoing text starts at the height the incoming text used, so it does not jump.
            fading.setFadeoutTextPositionY( fading.getFadeinTextPositionY() );
            fading.start();
            comingFrom = currentState;
            currentState++;
            // The modulo keeps rotation within 0 to 2. State 3 is never reached this way.
            currentState %= 3;
            drawComponents();
          }
        }
      }
    );
    //The new game button
    buttonImage = Toolkit.getDefaultToolkit().getImage( Atinale.class.getResource( "/resources/botonjuegonuevo.gif" ) );
    newGame.setIcon( new ImageIcon( buttonImage ) );
    newGame.setPreferredSize( new Dimension( buttonImage.getWidth( null ) + BUTTON_SPACING, buttonImage.getHeight( null ) ) );
    newGame.setBorderPainted( false );
    newGame.setBackground( Color.white );
    newGame.addActionListener( 
      new ActionListener() {
        public void actionPerformed( ActionEvent e )
        {
          // The fade-in image, if shown, becomes the fade-out image. Otherwise both are cleared.
          if ( fading.isFadeinImage() ) {
            fading.setFadeoutImage( true );
            fading.setFadeinImage( false );
          }
          else {
            fading.setFadeoutImage( false );
            fading.setFadeinImage( false );
          }
          // The numbers fade out in every state except number choice. In state 3 the next check
          // blanks them again.
          if ( currentState != 1 ) {
            fading.setFadeoutComputerNumber( Integer.toString( originalNumber ) );
            fading.setFadeoutPlayerNumber( Integer.toString( playerNumber ) );
          }
          if ( currentState == 3 ) {
            fading.setFadeoutComputerNumber( "" );
            fading.setFadeoutPlayerNumber( "" );
          }
          fading.setFadeinColor( INSTRUCTIONS_COLOR );
          fading.setFadeoutTextPositionY( fading.getFadeinTextPositionY() );
          fading.start();
          comingFrom = currentState;
          // comingFrom keeps the state being left, so init can choose which text fades out.
          currentState = 0;
          validate();
          drawComponents();
        }
      }
    );
    //The verify button
    buttonImage = Toolkit.getDefaultToolkit().getImage( Atinale.class.getResource( "/resources/botonverificar.gif" ) );
    verify.setIcon( new ImageIcon( buttonImage ) );
    verify.setPreferredSize( new Dimension( buttonImage.getWidth( null ) + BUTTON_SPACING, buttonImage.getHeight( null ) ) );
    verify.setBorderPainted( false );
    verify.setBackground( Color.white );
    verify.addActionListener( 
      new ActionListener() {
        public void actionPerformed( ActionEvent e )
        {
          // The order here matches the Enter handler on sumResult: record the origin state,
          // verify, then redraw.
          comingFrom = currentState;
          fading.start();
          //Verify the sum
          lastPlayCorrect = verifySum(); 
          drawComponents();
        }
      }
    );

    mainPanel.setBackground( Color.white );
    // First state: 
    //   mainPanel
    //       -> instructionsPanel
    //       -> difficultyPanel
    //       -> aboutButtonPanel
    //

    //Second state:
    //
    //   mainPanel
    //       -> chooseNumberPanel
    //       -> buttonsPanel
    //               -> newGameButton
    //               -> nextButton
    //       -> aboutButtonPanel

    //Third state:
    //
    //    mainPanel
    //       -> inputSumPanel
    //       -> buttonsPanel
    //               -> newGameButton
    //               -> verifySumButton
    //       -> aboutButtonPanel

    //Set up numberPanel
    numberPanel = new JPanel();
    numberPanel.setBackground( Color.white );
    numberPanel.setLayout( new FlowLayout() );
    // Eight buttons, for the digits 2 to 9. The action command carries the digit, and the listener
    // parses it back, so playerNumber is always 2 to 9 once chosen.
    for ( int i = 2; i < 10; i++ ) {
        buttonImage = Toolkit.getDefaultToolkit().getImage( Atinale.class.getResource( "/resources/" + i + ".gif" ) );
        JButton numberButton = new JButton( new ImageIcon( buttonImage ) );
        numberButton.setPreferredSize( new Dimension( buttonImage.getWidth( null ) + BUTTON_SPACING, buttonImage.getHeight( null ) ) );
        numberButton.setBorderPainted( false );
        numberButton.setBackground( Color.white );
        numberButton.setActionCommand( Integer.toString( i ) );
        numberButton.addActionListener( new ActionListener() {
          public void actionPerformed( ActionEvent e )
          {
            playerNumber = Integer.parseInt( e.getActionCommand() );
            playerChosenNumber.setText( Integer.toString( playerNumber ) );
            playerChosenNumber.validate();
          }
        } );
        numberPanel.add( numberButton );
    }
    setBackground( Color.white );
    add( new JLabel ( new ImageIcon( Toolkit.getDefaultToolkit().getImage( Atinale.class.getResource( "/resources/tituloatinalegr.gif" ) ) ) ), BorderLayout.NORTH );
    add( fading, BorderLayout.CENTER );
    add( mainPanel, BorderLayout.SOUTH );
    drawComponents();
  }  

  /**
   * This is screen 0. It resets the mistake counter and secondMistake, and rebuilds mainPanel with
   * the BorderLayout that the other screens add to. The constructor's first drawComponents reaches
   * this method, so the layout is always set before any other screen runs.
   */
  private void init()
  {

    secondMistake = false;
    //Clean the fading panel
    fading.setFadeoutColor( INSTRUCTIONS_COLOR );
    fading.setFadeoutStyle( Font.PLAIN );
    fading.setFadeinColor( INSTRUCTIONS_COLOR );
    fading.setFadeinImage( false );
    //
    fading.setFadeinSum( "" );
    fading.setFadeoutSum( "" );
    fading.setFadeinComputer( "" );
    fading.setFadeoutComputer( "" );
    fading.setFadeinPlayer( "" );
    fading.setFadeoutPlayer( "" );
    fading.setFadeinPlayerNumber( "" );
    fading.setFadeinComputerNumber( "" );
    //
    fading.setFadeinTextPositionY( 20 );

    //Clean the sum results textfield
    sumResult.setText( "" );

    playerChosenNumber.setText( "" );

    //Number of mistakes
    numberOfMistakes = 0;

    //Rebuild the main panel
    mainPanel.removeAll();
    mainPanel.setBackground( Color.white );
    // inputNumber, inputSum and wrongSum add with BorderLayout positions and rely on this layout
    // staying in place.
    mainPanel.setLayout( new BorderLayout() );
    //Put start button in panel
    JPanel aux = new JPanel();
    aux.setLayout( new FlowLayout() );
    aux.setBackground( Color.white );
    // The spacer height is the about button height plus 34, so with a 40-pixel button it is 74.
    aux.add( Box.createRigidArea( new Dimension( 0, (int)(about.getPreferredSize().getHeight() + 3*BUTTON_SPACING + 4) ) ) );
    aux.add( start );
    //Add start button panel and difficultyPanel to mainPanel
    mainPanel.add( aux, BorderLayout.CENTER );
    mainPanel.add( difficultyPanel, BorderLayout.NORTH );
    //Add the bottom right panel for the about dialog
    aux = new JPanel();
    aux.setLayout( new FlowLayout() );
    aux.setBackground( Color.white );
    // This spacer pushes the about button to the right edge. With a 600-wide panel and an about
    // button 90 wide, it is 600 - 90 - 10 = 500 wide.
    aux.add( Box.createRigidArea( new Dimension( (int)(getPreferredSize().getWidth() - about.getPreferredSize().getWidth()) -BUTTON_SPACING, 0 ) ) );
    aux.add( about );
    mainPanel.add( aux, BorderLayout.SOUTH );	
    validate();
    repaint();
    invalidate();
    //Add appropiate text to the fading panels so the process can take place
    if ( comingFrom == 0 ) {
      fading.setFadeinText( instructions );
      fading.setFadeinColor( INSTRUCTIONS_COLOR );
      fading.setFadeoutText( instructions );		
      fading.setFadeoutColor( INSTRUCTIONS_COLOR );
      fading.setFadeinPlayerNumber( "" );
      fading.setFadeinComputerNumber( "" );
    }
    //Coming from input number
    else if ( comingFrom == 1 ){
      //Set the fadein & fadeout colors to INSTRUCTIONS_COLOR
      fading.setFadeinColor( INSTRUCTIONS_COLOR );
      fading.setFadeoutColor( INSTRUCTIONS_COLOR );
      fading.setFadeinComputer( "" );
      fading.setFadeoutComputer( "La computadora escogió el número" );
      fading.setFadeinComputerNumber( Integer.toString( originalNumber ) );
      fading.setFadeinPlayer( "" );
      fading.setFadeinComputerNumber( "" );
      //
      fading.setFadeoutPlayer( "" );
      //Set up the message
      fading.setFadeoutText( chooseNumber );
      //Set up final message
      fading.setFadeinText( instructions );		
      //Set up styles
      fading.setFadeoutStyle( Font.BOLD );
      fading.setFadeinStyle( Font.PLAIN );
    }
    else if ( comingFrom == 2 ) {
      fading.setFadeinComputer( "" );
      fading.setFadeoutComputer( "La computadora escogió el número" );
      fading.setFadeinComputerNumber( Integer.toString( originalNumber ) );
      fading.setFadeinPlayer( "" );
      fading.setFadeoutPlayer( "Tu número es" );
      fading.setFadeinPlayerNumber( Integer.toString( playerNumber ) );
      //
      fading.setFadeoutText( " " );
      fading.setFadeoutSum( new StringBuffer().append( computerNumber ).append( " + " ).append( playerNumber ).toString() );
      //
      fading.setFadeinText( instructions );
      fading.setFadeinColor( INSTRUCTIONS_COLOR );
      //Set up styles
      fading.setFadeinStyle( Font.PLAIN );
      //
      fading.setFadeinPlayerNumber( "" );
      fading.setFadeinComputerNumber( "" );
    }
		
    //From wrong sum
    else if ( comingFrom == 3 ) {
      fading.setFadeinComputer( "" );
      fading.setFadeoutComputer( "" );
      fading.setFadeinComputerNumber( Integer.toString( originalNumber ) );
      fading.setFadeinPlayer( "" );
      fading.setFadeoutPlayer( "" );
      fading.setFadeinPlayerNumber( Integer.toString( playerNumber ) );
      //
      fading.setFadeoutText( new StringBuffer().append( "El resultado correcto es " ).append( computerNumber + playerNumber ).append( ". Empieza un juego nuevo." ).toString() );
      fading.setFadeoutColor( FEEDBACK_COLOR );
      fading.setFadeoutStyle( Font.BOLD );
      //
      fading.setFadeinText( instructions );
      fading.setFadeinColor( INSTRUCTIONS_COLOR );
      fading.setFadeinStyle( Font.PLAIN );
      //
      fading.setFadeinPlayerNumber( "" );
      fading.setFadeinComputerNumber( "" );
    }
    //The texts above are done with the last number, and the next game starts with none chosen
    playerNumber = 0;
  }
  private void inputNumber()
  {
    //Clean the input sum panel
    fading.setFadeinSum( "" );
    fading.setFadeoutSum( "" );
    fading.setFadeoutImage( false );
    mainPanel.removeAll();
    mainPanel.setBackground( Color.white );
    //Put the number buttons and the chosen number in the main panel
    JPanel aux = new JPanel();
    aux.setBackground( Color.white );
    aux.setLayout( new BoxLayout( aux,  BoxLayout.Y_AXIS ) );
    JPanel tmp = new JPanel();
    tmp.setLayout( new FlowLayout() );
    tmp.setBackground( Color.white );
    tmp.add( new JLabel( "Tu número es :" ) ); 
    tmp.add( playerChosenNumber );
    aux.add( numberPanel );
    aux.add( tmp );
    mainPanel.add( aux, BorderLayout.NORTH );
    //Add buttons to the main panel
    tmp = new JPanel();
    tmp.setBackground( Color.white );
    tmp.setLayout( new FlowLayout() );
    tmp.add( newGame );
    tmp.add( next );
    mainPanel.add( tmp, BorderLayout.CENTER );
    tmp = new JPanel();
    tmp.setLayout( new FlowLayout() );
    tmp.setBackground( Color.white );
    tmp.add( Box.createRigidArea( new Dimension( (int)(getPreferredSize().getWidth() - about.getPreferredSize().getWidth()) -BUTTON_SPACING, 0 ) ) );
    tmp.add( about );
    mainPanel.add( tmp, BorderLayout.SOUTH );	
    validate();
    //Get the value for the computer number, different from the current one
    computerNumber = getRandomNumber( computerNumber );
    //Compose the message
    composeChooseNumber();
    //Set up the fadein text 
    fading.setFadeinComputer( "La computadora escogió el número" );
    fading.setFadeinComputerNumber( Integer.toString( originalNumber ) );
    fading.setFadeinText( chooseNumber  );
    fading.setFadeinColor( FEEDBACK_COLOR );
    fading.setFadeinStyle( Font.BOLD );
    // This moves the fade-in text down 10 pixels each time. init and the mistake messages reset it
    // to 20, so the first pass uses 30.
    fading.setFadeinTextPositionY( fading.getFadeinTextPositionY() + 10 );
    //Set up the fadeout text 
    fading.setFadeoutText( instructions );
    fading.setFadeoutColor( INSTRUCTIONS_COLOR );
    fading.setFadeoutStyle( Font.PLAIN );
  }
  private void inputSum()
  {
    //Remove existing elements
    mainPanel.removeAll();
    mainPanel.setBackground( Color.white );
    //Put textfield to write result in a panel -> at NORTH
    JPanel tmp = new JPanel();
    tmp.setBackground( Color.white );
    tmp.setLayout( new FlowLayout() );
    tmp.add( new JLabel( "Escribe el resultado aqui:" ) );
    tmp.add( sumResult );
    mainPanel.add( tmp, BorderLayout.NORTH );
    sumResult.setText( "" );
    // The field gets focus so the sum can be typed and submitted with Enter right away.
    sumResult.requestFocus();
    //Put the buttons in another panel -> at CENTER
    tmp = new JPanel();
    tmp.setBackground( Color.white );
    tmp.setLayout( new FlowLayout() );
    tmp.add( newGame );
    tmp.add( verify );
    tmp.add( Box.createRigidArea( new Dimension( 0, (int)(newGame.getPreferredSize().getHeight() + 3*BUTTON_SPACING + 3) ) ) );
    mainPanel.add( tmp, BorderLayout.CENTER );
    //Add the bottom right panel as well
    tmp = new JPanel();
    tmp.setLayout( new FlowLayout() );
    tmp.setBackground( Color.white );
    tmp.add( Box.createRigidArea( new Dimension(  (int)(getPreferredSize().getWidth() - about.getPreferredSize().getWidth()) -BUTTON_SPACING, 0 ) ) );
    tmp.add( about );
    mainPanel.add( tmp, BorderLayout.SOUTH );	
    validate();
    //Compose the appropiate message for the results
    composeAskForResult();
    //Set up the computer number
    fading.setFadeinComputer( "La computadora escogió el número" );
    fading.setFadeoutComputer( "La computadora escogió el número" );
    fading.setFadeinComputerNumber( Integer.toString( originalNumber ) );
    //Set up the player sum
    //Display current number
    fading.setFadeinPlayer( "Tu número es" );
    fading.setFadeinPlayerNumber( Integer.toString( playerNumber ) );
    //Set up strikes
    if ( !secondMistake ) {
      if ( comingFrom == 1 ) {
        fading.setFadeinText( " " );
        fading.setFadeoutPlayer( "" );
        fading.setFadeoutStyle( Font.BOLD );
      }
      else if ( comingFrom == 2 && numberOfMistakes == 1 ) {
        fading.setFadeinTextPositionY( 20 );
        fading.setFadeinText( "Esta vez te falló la cuenta. Inténtalo de nuevo." );
        fading.setFadeinColor( FEEDBACK_COLOR );
        fading.setFadeinStyle( Font.BOLD );
        //Put previous text in the fadeout Panel
        fading.setFadeoutColor( FEEDBACK_COLOR );
        fading.setFadeoutStyle( Font.BOLD );
        fading.setFadeoutText( oldAsk );
        fading.setFadeoutSum( oldSum );
      }
      else if ( comingFrom == 2 && numberOfMistakes == 2 ) {
        //Set the fadeout Text
        fading.setFadeoutText( "Esta vez te falló la cuenta. Inténtalo de nuevo." );
        fading.setFadeoutColor( FEEDBACK_COLOR );
        fading.setFadeoutStyle( Font.BOLD );
        //Update computerNumber
        sum = computerNumber + playerNumber;
        computerNumber = sum;
        composeAskForResult();
        fading.setFadeinText( new StringBuffer().append( "Te volvió a fallar la cuenta. El resultado correcto es " ).append( sum ).append( ", sigue sumando." ).toString() );
        fading.setFadeinColor( FEEDBACK_COLOR );
        fading.setFadeinStyle( Font.BOLD );
        //
        fading.setFadeoutSum( oldSum );
      }
      else if ( comingFrom == 2 && numberOfMistakes == -1 ) {
        //Correct
        numberOfMistakes = 0;
        fading.setFadeinText( askForResult );
        fading.setFadeinColor( FEEDBACK_COLOR );
        fading.setFadeinStyle( Font.BOLD );
        //Put last mistake in the fadeout Panel
        fading.setFadeoutText( new StringBuffer().append( "Esta vez te falló la cuenta. Intentalo de nuevo. " ).append( oldAsk ).toString() );
        fading.setFadeoutColor( FEEDBACK_COLOR );
        fading.setFadeoutStyle( Font.BOLD );
        fading.setFadeoutSum( oldSum );
      }
      else if ( comingFrom == 2 && numberOfMistakes == 3 ) {
        // This is a correct answer just after a reveal. The counter drops back to 1 and
        // secondMistake is set, so from here on one more mistake brings "try again" and the next
        // one ends the game.
        numberOfMistakes = 1;
        //We already have two strikes in the system
        secondMistake = true;
        if ( correctAfterReveal ) {
          // computerNumber was already advanced by the correct answer, so subtracting playerNumber
          // gives back the total revealed earlier. For a reveal of 17 with player number 5, the
          // correct answer 22 makes computerNumber 22, and 22 - 5 = 17.
          fading.setFadeoutText( new StringBuffer().append( "Te volvió a fallar la cuenta. El resultado correcto es " ).append( computerNumber - playerNumber ).append( ", sigue sumando. " ).append( oldAsk ).toString() );
          fading.setFadeoutColor( FEEDBACK_COLOR );
          fading.setFadeoutStyle( Font.BOLD );
          //
          fading.setFadeinText( askForResult );
          fading.setFadeinColor( FEEDBACK_COLOR );
          fading.setFadeinStyle( Font.BOLD );
          correctAfterReveal = false;
          //
          fading.setFadeoutSum( oldSum );
        }
        else {
          fading.setFadeoutText( oldAsk );
          fading.setFadeoutColor( FEEDBACK_COLOR );
          fading.setFadeoutStyle( Font.BOLD );
          //
          fading.setFadeinText( askForResult );
          fading.setFadeinColor( FEEDBACK_COLOR );
          fading.setFadeinStyle( Font.BOLD );
          //
          fading.setFadeoutSum( oldSum );
        }
      }
      else if ( comingFrom == 2 ) {
        fading.setFadeinText( askForResult );
        fading.setFadeinColor( FEEDBACK_COLOR );
        fading.setFadeinStyle( Font.BOLD );
        //Put last strike if there was one
        fading.setFadeoutSum( oldSum );
        // After a wrong answer the fade-out text is blanked. After a correct one it keeps its text
        // in feedback style.
        if ( lastPlayCorrect ) {
          fading.setFadeoutColor( FEEDBACK_COLOR );
          fading.setFadeoutStyle( Font.BOLD );
        }
        else
          fading.setFadeoutText( " " );
      }
    }
    //The user have made two mistakes
    else {
      if ( comingFrom == 2 && numberOfMistakes == 2 ) {
        fading.setFadeinTextPositionY( 20 );
        fading.setFadeinText( "Esta vez te falló la cuenta. Inténtalo de nuevo." );
        fading.setFadeinColor( FEEDBACK_COLOR );
        fading.setFadeinStyle( Font.BOLD );
        //Put previous text in the fadeout Panel
        fading.setFadeoutText( oldAsk );
        fading.setFadeoutColor( FEEDBACK_COLOR );
        fading.setFadeoutStyle( Font.BOLD );
        fading.setFadeoutSum( oldSum );
      }
      else if ( comingFrom == 2 && numberOfMistakes == 3 ) {
        numberOfMistakes = 1;
        //We already have two strikes in the system
        secondMistake = true;
        if ( correctAfterReveal ) {
          fading.setFadeoutText( "Esta vez te falló la cuenta. Inténtalo de nuevo." );
          fading.setFadeoutColor( FEEDBACK_COLOR );
          fading.setFadeoutStyle( Font.BOLD );
          //
          fading.setFadeinText( askForResult );
          fading.setFadeinColor( FEEDBACK_COLOR );
          fading.setFadeinStyle( Font.BOLD );
          correctAfterReveal = false;
          //
          fading.setFadeoutSum( oldSum );
        }
        else {
          fading.setFadeoutText( oldAsk );
          fading.setFadeoutColor( FEEDBACK_COLOR );
          fading.setFadeoutStyle( Font.BOLD );
          //
          fading.setFadeinText( askForResult );
          fading.setFadeinColor( FEEDBACK_COLOR );
          fading.setFadeinStyle( Font.BOLD );
          //
          fading.setFadeoutSum( oldSum );
        }
      }		
    }
  }
  private void wrongSum()
  {
    //Clean some components
    fading.setFadeinSum( "" );
    fading.setFadeinPlayer( "" );
    fading.setFadeinComputer( "" );
    fading.setFadeinPlayerNumber( "" );
    // A wrong answer does not advance computerNumber, so this is the total one addition back. With
    // computerNumber 22 and player number 5, it shows 17.
    fading.setFadeoutComputerNumber( Integer.toString( computerNumber - playerNumber ) );
    fading.setFadeoutPlayerNumber( Integer.toString( playerNumber ) );
    fading.setFadeinComputerNumber( "" );
    //
    mainPanel.removeAll();
    mainPanel.setBackground( Color.white );
    //Add new game button to the center
    JPanel tmp = new JPanel();
    tmp.setBackground( Color.white );
    tmp.setLayout( new FlowLayout() );
    tmp.add( newGame );
    // The spacer height is the new game button height plus 62.
    tmp.add( Box.createRigidArea( new Dimension( 0, (int)(newGame.getPreferredSize().getHeight() + 62) ) ) );
    mainPanel.add( tmp, BorderLayout.CENTER );
    //Add the bottom right panel as well
    tmp = new JPanel();
    tmp.setLayout( new FlowLayout() );
    tmp.setBackground( Color.white );
    tmp.add( Box.createRigidArea( new Dimension( (int)(getPreferredSize().getWidth() - about.getPreferredSize().getWidth()) -BUTTON_SPACING, 0 ) ) );
    tmp.add( about );
    mainPanel.add( tmp, BorderLayout.SOUTH );	
    validate();
    //Determine whats the state
    if ( numberOfMistakes == 4 ) {
      //Four mistakes counted
      fading.setFadeinText( new StringBuffer().append( "El resultado correcto es " ).append( computerNumber + playerNumber ).append( ". Empieza un juego nuevo." ).toString() );
      fading.setFadeinColor( FEEDBACK_COLOR );
      fading.setFadeinStyle( Font.BOLD );
      fading.setFadeoutText( oldAsk );
      fading.setFadeoutColor( FEEDBACK_COLOR );
      fading.setFadeoutStyle( Font.BOLD );
      fading.setFadeinPlayer( "" );
      fading.setFadeinComputer( "" );
      fading.setFadeinPlayerNumber( "" );
      fading.setFadeinComputerNumber( "" );
    }
    else if ( !secondMistake ){
      //Write with fadein the game is over
      fading.setFadeinText( new StringBuffer().append( "El resultado correcto es " ).append( computerNumber + playerNumber ).append( ". Empieza un juego nuevo." ).toString() );
      fading.setFadeinColor( FEEDBACK_COLOR );
      fading.setFadeinStyle( Font.BOLD );
      //Fade out the previous message
      fading.setFadeoutText( new StringBuffer().append( "Te volvio a fallar la cuenta. El resultado correcto es " ).append( computerNumber ).append( ", sigue sumando." ).toString() );
      fading.setFadeoutColor( FEEDBACK_COLOR );
      fading.setFadeoutStyle( Font.BOLD );
      fading.setFadeinPlayer( "" );
      fading.setFadeinComputer( "" );
      fading.setFadeinPlayerNumber( "" );
      fading.setFadeinComputerNumber( "" );
    }
    else {
      //Write with fadein the game is over
      fading.setFadeinText( new StringBuffer().append( "El resultado correcto es " ).append( computerNumber + playerNumber ).append( ". Empieza un juego nuevo." ).toString() );
      fading.setFadeinColor( FEEDBACK_COLOR );
      fading.setFadeinStyle( Font.BOLD );
      //Fade out the previous message
      composeAskForResult();
      fading.setFadeoutText( "Esta vez te falló la cuenta. Inténtalo de nuevo" );
      fading.setFadeoutColor( FEEDBACK_COLOR );
      fading.setFadeoutStyle( Font.BOLD );
      fading.setFadeinPlayer( "" );
      fading.setFadeinComputer( "" );
      fading.setFadeinPlayerNumber( "" );
      fading.setFadeinComputerNumber( "" );
      fading.setFadeoutComputerNumber( Integer.toString( originalNumber ) );
      fading.setFadeinSum( "" );
    }
  }
  /**
   * This rebuilds the screen for currentState. Callers must set currentState and comingFrom before
   * calling it.
   */
  private void drawComponents()
  {

    switch( currentState ) {
      case 0:
        init();
        break;
      case 1:	
        inputNumber();
        break;
      case 2: 
        inputSum();
        break;
      case 3:
        wrongSum();
        break;
    }

  }
  /**
   * Easy gives 1 to 8 (EASY_BOUND values). Hard gives 21 to 58 (38 values from 21). A result equal
   * to lastNumber is drawn again, and the result is also kept in originalNumber.
   */
  private int getRandomNumber( int lastNumber )
  {
    Random source = new Random();
    int result;
    do {
      if ( easyDifficulty ) {
        result = source.nextInt(EASY_BOUND);
        result += 1;
      }
      else {
        result = source.nextInt(HARD_BOUND);
        result += 21;
      }
    }  while ( result == lastNumber );
    originalNumber = result;
    return result;
  }
  /**
   * The computer's number is shown by its own fade field, so only the "choose your number"
   * sentence is used here.
   */
  private void composeChooseNumber()
  {
    chooseNumber = chooseNumberTwo;
  }
  /**
   * askForResult is a single space. What asks the player is the fade-in sum line,
   * for example "17 + 5".
   */
  private void composeAskForResult()
  {
    askForResult = " ";
    //Set up summary
    fading.setFadeinSum( new StringBuffer().append( computerNumber ).append( " + " ).append( playerNumber ).toString() );

  }
  //Verify the operation
  private boolean verifySum()
  {
    boolean result = false;

    //Compose the operation string
    oldSum = new StringBuffer().append( computerNumber ).append( " + " ).append( playerNumber ).toString();
    try {
      // parseInt throws on empty, spaced or non-numeric text. The catch then leaves result false,
      // counts no mistake, keeps the state and sets comingFrom to -1, so inputSum repeats none of
      // its answer branches. oldSum and oldAsk are still overwritten.
      if ( Integer.parseInt( sumResult.getText() ) == computerNumber + playerNumber ) {
        // A correct answer always shows the fade-in image. The fade-out side keeps an image only
        // if one was already showing.
        if ( fading.isFadeinImage() ) {
          fading.setFadeoutImage( true );
          fading.setFadeinImage( true );
        }
        else {
          fading.setFadeoutImage( false );
          fading.setFadeinImage( true );
        }
        result = true;
        // Only a correct answer advances the running total. A wrong one leaves computerNumber as
        // it was, so computerNumber + playerNumber is still the expected answer.
        computerNumber = computerNumber + playerNumber;
        //A correct answer after one mistake marks the count for reset
        if ( numberOfMistakes == 1 ) {
          if ( !secondMistake )
            numberOfMistakes = -1;
        }
        else if ( numberOfMistakes == 2 ) {
          //Activate the special 'correct after a mistake'. This mode is useful whenever the user
          //gets a correct answer after he made two mistakes. So this is his now (3rd) first mistake.
          numberOfMistakes = 3;
          correctAfterReveal = true;
        }
      }
      else {
        //Check for normal mode
        if ( numberOfMistakes == 2 || numberOfMistakes == 3 || (numberOfMistakes == 2 && secondMistake) ) {
          currentState = 3;
          fading.setFadeinImage( false );
          fading.setFadeoutImage( false );
        }
        // This moves an image left from a previous correct answer to the fade-out side. When the
        // game has just ended, it is already cleared.
        if ( fading.isFadeinImage() ) {
          fading.setFadeoutImage( true );
          fading.setFadeinImage( false );
        }
        //Default
        fading.setFadeinImage( false );
        result = false;
        numberOfMistakes++;
      }
    } catch( NumberFormatException e ) {
      System.err.println( "Text inserted as result is not a number" );
      comingFrom = -1;
    }
    // oldAsk keeps the prompt that was just answered, before composeAskForResult replaces it.
    oldAsk = askForResult;
    composeAskForResult();
    return result;
  }
  //Just rotates to the next state
  public void actionPerformed( ActionEvent e )
  {		
    fading.start();
    fading.setFadeoutTextPositionY( 20 );
    fading.setFadeoutComputer( "" );
    fading.setFadeoutPlayer( "" );
    comingFrom = currentState;
    currentState++;
    currentState %= 3;
    drawComponents();
  }
  /**
   * The frame is passed as owner so the about dialog has a Frame to attach to.
   */
  public static void main(String[] args) 
  {
    JFrame frame = new JFrame("Atinale");
    frame.getContentPane().add(new Atinale( frame ));
    frame.pack();
    frame.setVisible(true);
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
  }
}
