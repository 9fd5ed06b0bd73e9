/*
 * Builds an AWT chat panel: a read-only message view, a quote button and an editable input,
 * stacked in a GridBagLayout, and driven by message events. The constructor fetches the settings,
 * contacts and transport services. It then lets initialize choose factory-made or plain text areas
 * based on feature flag 1, and lays them out. A MessageEvent with status 300 stores and displays
 * its message, and status 100 clears the view if it holds that same message. send encodes the
 * input, encrypts it and passes it to the transport keyed by the current time, while quoteLast
 * copies the view text to the top of the input.
 */
package app.ui.chat;

import core.event.BaseEvent;
import app.ChatListener;
import app.Message;
import app.MessageCipher;
import app.MessageEnvelope;
import app.MessageEvent;
import app.Service;
import app.ServiceLocator;
import app.ui.FeatureFlags;
import app.ui.widgets.BackgroundPainter;
import app.ui.widgets.TextButton;
import text.area.EditableTextArea;
import text.area.TextView;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.io.UnsupportedEncodingException;
import java.util.Date;

/**
 * Implements the chat message display panel.
 * This displays the chat message and provides an input field.
 */
public class ChatPanel 
extends Panel
implements ChatListener, ActionListener, MouseMotionListener,	FocusListener, KeyListener
{
    /** Button that quotes the shown message into the input */
    private TextButton quoteButton;
    
    /** Displays the chat messages */ 
    private TextView messageView;
    
    /** Provides input for new chat messages */
    private TextView messageInput;
    
    /**
     * Static, so every ChatPanel shares them, and each constructor call reassigns all three from
     * ServiceLocator; of these, only transport is used by the code here.
     */
    private static Service settings;
    private static Service contacts;
    private static Service transport;
    
    /**
     * Message last displayed by a status 300 event, null until the first one; clearIfSelected
     * compares against it.
     */
    private Message shownMessage = null;
    boolean autoScroll = true;

    private Image buttonImage;
    private BackgroundPainter backgroundPainter;
	
	/**
	 * Set by initialize, which layoutComponents calls before reading it, so the views are added
	 * either directly or through ComponentWrapper to match how they were created.
	 */
	private boolean plainText = true;

	public ChatPanel( Dimension containerSize )
    {
    	this( containerSize, null );
    }
    
	/**
     * Create the chat panel.
     * @param containerSize size the panel is laid out for.
     * @param image image for the button, or null for a text button.
     */
	public ChatPanel( Dimension containerSize, Image image )
	{
		super();
		
		// A null image leaves buttonImage null, which makes layoutComponents build a text button
		// instead of an image button.
		if( image != null )
			this.buttonImage = image;
		
        // The services are looked up before layout, so they are in place when the components and
        // listeners are created.
        settings =
            ServiceLocator.getInstance().getSettings();
		contacts = 
			ServiceLocator.getInstance().getContacts();
		transport = 
			ServiceLocator.getInstance().getTransport();
		
		// Layout the components
		layoutComponents( containerSize );
	}
		
	private void layoutComponents( Dimension containerSize )
	{
        // The width is 55% of the container, truncated; for example, a container 800 wide gives
        // (int) 440.0 = 440, with the full height kept.
        setSize( (int) (containerSize.width * 0.55), containerSize.height );
		setLayout(new GridBagLayout());
		
		// Setup the background color
		setBackground( Color.lightGray );
				
        // Create the text views
        initialize();
		
        // The text button takes its label from strings[3] and a 12-point bold font named by
        // strings[4]; the image variant gets this panel and the image instead.
        if ( buttonImage == null )
        {
        	this.quoteButton = new TextButton( strings[3] );
        	this.quoteButton.setFont( new Font( strings[4], Font.BOLD, 12 ) );
        }
        else
        	this.quoteButton = new ImageButton( this, buttonImage ); 
        this.quoteButton.setSize( new Dimension( 100, 25 ) );
        this.quoteButton.setActionListener(this);

        // Setup the gridcell and add the components
        // Message view
        Insets topInsets = new Insets( 2, 2, 2, 2 );
        
        Insets quoteButtonInsets = new Insets( 0, 0, 0, 0 );
		// One constraints object is reused and changed between adds: the view fills rows 0-3, the
		// button row 4, and the input rows 6-9. The text areas get weight 1.0 so they share extra
		// space, while the button gets 0 and keeps its size.
		GridBagConstraints gc = new GridBagConstraints();
        gc.anchor = GridBagConstraints.CENTER;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.insets = topInsets;
        gc.fill = GridBagConstraints.BOTH;
        gc.gridx = 0;
        gc.gridy = 0;
        gc.gridheight = 4;
        gc.weightx = 1.0;
        gc.weighty = 1.0;
        // When the views did not come from createTextArea, they are added through ComponentWrapper
        // rather than directly.
        Component first = 
        	plainText ? 
        			(Component) this.messageView 
        			: ComponentWrapper.getInstance().wrap( (Component) this.messageView );
        add( first, gc );
        
        // Button
        gc.fill = GridBagConstraints.VERTICAL;
        // The button stretches only vertically, with zero insets, between the two text areas.
        gc.gridy = 4;
        gc.gridheight = 1;
        gc.weightx = 0.0;
        gc.weighty = 0.0;
        gc.insets = quoteButtonInsets;
        add( this.quoteButton, gc );
        
        // Message input
        gc.fill = GridBagConstraints.BOTH;
        gc.gridy = 6;
        gc.gridheight = 4;
        gc.weightx = 1.0;
        gc.weighty = 1.0;
        gc.insets = topInsets;
        
        Component second = 
        	plainText ?
            (Component) this.messageInput
            : ComponentWrapper.getInstance().wrap( (Component) this.messageInput );
        add( second, gc );
	}
	
	/**
	 * Feature flag 1 selects TextViewFactory views; otherwise plain EditableTextAreas are used,
	 * with the input editable and the view not. Both paths then register the same listeners and
	 * give both views a 12-point plain font named by strings[0].
	 */
	private void initialize()
	{		
		if( FeatureFlags.getInstance().isEnabled( 1 ) )
		{
			plainText = false;
			
			TextViewFactory factory = new TextViewFactory();
			this.messageView = factory.create( false );
			this.messageInput = factory.create( true );
		}
		else
		{
			plainText = true;
			
			this.messageView = createTextArea( false );
			this.messageInput = createTextArea( true );
		}
		((Component) this.messageView).addMouseMotionListener(this);
		((Component) this.messageView).addFocusListener(this);
		// This listener is what makes keyTyped revalidate the layout while the user types.
		this.messageInput.addKeyListener(this);
		Font font = new Font( strings[0], Font.PLAIN, 12 );
		this.messageView.setFont( font );
		this.messageInput.setFont( font );
	}
	
	
	 /**
     * Quotes the shown message into the message input.
     */
	public void quoteLast()
	{
        // Does nothing while the view is empty. Otherwise, strings[5] plus the view text plus a
        // newline is inserted at offset 0, so the quote goes above any text already typed, and the
        // caret is moved back to the start.
        if ( this.messageView.getText().length() > 0 )
        {
		    String text = strings[5] +
		    	this.messageView.getText() 
						+ "\n";
			this.messageInput.insert( text, 0 );
			this.messageInput.requestFocus();
			this.messageInput.setCaretPosition( 0 );
			validate();
        }
	}

	/**
	 * Does nothing for empty input. Otherwise, a Message is built with the current time in
	 * milliseconds as its id, its content set from the input bytes, encrypted, and sent.
	 */
	public void send()
	{
		// Send the contents of the message input.
		if ( this.messageInput.getText().length() > 0 )
		{
			Message message = new Message();
			
            // The same millisecond value becomes the message id and the first argument to
            // transport.send.
            long messageIdTime = ( new Date() ).getTime();
            
            // Encrypt the message			            
            MessageCipher cipher = new MessageCipher();
            message.setId( messageIdTime );
			// Encoding falls back in order: the charset named by strings[2], then strings[1], then
			// the platform default. showMessage decodes in the same order.
			try
            {
				message.setContent( 
                    this.messageInput.getText().getBytes( strings[2] ) );
            }
            catch ( UnsupportedEncodingException e )
            {
            	try
				{
					message.setContent( 
                    this.messageInput.getText().getBytes( strings[1] ) );
				}
            	catch ( UnsupportedEncodingException ee )
            	{
            		message.setContent( 
                            this.messageInput.getText().getBytes() );
            	}
            }
            // Only the encrypted copy is handed to the transport; the plain Message is not sent.
            Message cipheredMessage = cipher.encrypt( message );
			
            transport.send( 
                    messageIdTime, cipheredMessage );
            
		    // The input is cleared only after transport.send returns; if send throws, the typed
		    // text stays in place.
		    this.messageInput.setText( "" );
		}       
	}
	
    /**
     * Clears the view text when the given message equals shownMessage, but leaves shownMessage
     * set. A NullPointerException during the comparison is swallowed and leaves the view as it
     * was.
     */
    private void clearIfSelected( Message message )
    {
    	if( this.shownMessage != null )
		{
    		try
            {
    			if ( this.shownMessage.equals( message ) )
    				messageView.setText( "" );
    			
            }
            catch ( NullPointerException e )
            {
            }			
		}
    }
	
	/**
	 * Shrinks both views by one point, using the view font's name and style, but never below 2:
	 * size 3 becomes 2, and size 2 stays 2.
	 */
	public void decreaseFont()
	{
		Font font = this.messageView.getFont();
		int size = font.getSize();
		if ( size > 2 )
		{
			size--;
			font = new Font(font.getName(), font.getStyle(), size);
			this.messageView.setFont( font );
			this.messageInput.setFont( font );
		}
		validate();
	}
	
	/**
	 * Grows both views by one point with no upper limit, so repeated calls keep enlarging the
	 * font.
	 */
	public void increaseFont()
	{
		Font font = this.messageView.getFont();		
		int size = font.getSize();
		size++;
		font = new Font(font.getName(), font.getStyle(), size);
		this.messageView.setFont( font );
		this.messageInput.setFont( font );
		validate();
	}

	/**
	 * Events that are not MessageEvents are ignored.
	 */
	public void handleEvent( BaseEvent event )
	{
		if ( event instanceof MessageEvent )
			handleMessage( (MessageEvent) event );
	}
	
	private void handleMessage( MessageEvent event )
	{
		MessageEnvelope envelope = event.getEnvelope();
		
		// The two status checks are independent, and any status other than 300 or 100 has no
		// effect.
		if ( envelope.getStatus() == 300 )
		{
			this.shownMessage = envelope.getMessage();
			showMessage( this.shownMessage );
		}
		
		if ( envelope.getStatus() == 100 ) // Clear the view if this message is shown
            clearIfSelected( envelope.getMessage() );
	}
	
	/**
	 * Decodes the content with the same charset fallback order that send uses to encode, then
	 * moves the caret to 0 so the text shows from its start.
	 */
	private void showMessage( Message message )
	{
	    try
        {
            this.messageView.setText( 
                    new String( message.getContent(), strings[2] ) );
        }
        catch ( UnsupportedEncodingException e )
        {
        	try
			{
				this.messageView.setText( 
		                new String( message.getContent(), strings[1] ) );
			}
        	catch ( UnsupportedEncodingException ee )
        	{
        		this.messageView.setText( 
        				new String( message.getContent() ) );
        	}
        }
        this.messageView.setCaretPosition( 0 );
		validate();
	}

	/**
	 * Only the quote button triggers an action; any other source is ignored.
	 */
	public void actionPerformed( ActionEvent e )
	{
        if ( e.getSource() == quoteButton )
        	quoteLast();
	}
	
	 /**
	  * The background painter, if one is set, draws over the whole panel first so that the child
	  * components paint on top of it.
	  */
	 public void paint( Graphics out )
	 {
	    Dimension d = getSize(); 
	    if( backgroundPainter != null )
	    	backgroundPainter.paintBackground( out, getBackground(), 0, 0, d.width, d.height );
		super.paint( out );
		validate();
	}
	
	public void setBackgroundPainter( BackgroundPainter bgPainter )
	{
		this.backgroundPainter = bgPainter;
	}
	
	/**
	 * Returns the current size plus the painter's padding; for example, a 440x600 panel with
	 * padding of 5 on every side gives 450x610, and with no painter the size is unchanged.
	 */
	public Dimension getPreferredSize()
	{
		Dimension prefSize = new Dimension();
		
		// Set default width and height values to the width and height of this component
		prefSize.width = getSize().width;
		prefSize.height = getSize().height;

		// Add padding values into the preferred dimensions
		int addWidth = 0;
		int addHeight = 0;
		if ( backgroundPainter != null )
		{
			Insets padding = backgroundPainter.getPadding();
			addWidth = padding.left + padding.right;
			addHeight = padding.top + padding.bottom;
		}
		prefSize.width += addWidth;
		prefSize.height += addHeight;
		return prefSize;
	} 

	/**
	 * Dragging in the message view puts the caret back at position 0.
	 */
	public void mouseDragged( MouseEvent e )
	{
            if ( e.getSource() == this.messageView )
                this.messageView.setCaretPosition( 0 );
	}
	
	public void mouseMoved( MouseEvent e ){}
	/**
	 * Focus that lands on the read-only view is passed straight to the input, so typing always
	 * goes to the input.
	 */
	public void focusGained( FocusEvent e )
	{
		// Move focus to the message input
        if ( e.getSource() == this.messageView )
        {
            this.messageInput.requestFocus();
            validate();
        }
	}
	public void focusLost( FocusEvent e ){}
	
	/**
	 * Plain fallback view: 5 rows by 5 columns with only a vertical scrollbar, editable only when
	 * requested.
	 */
	private TextView createTextArea( boolean isEditable )
	{
		EditableTextArea area = new EditableTextArea( "", 5, 5, EditableTextArea.SCROLLBARS_VERTICAL_ONLY );
		area.setEditable( isEditable );
		return area;
	}
	
	public void keyPressed( KeyEvent e ){}
	
	public void keyReleased( KeyEvent e ){}
	
	/**
	 * Revalidates the layout when text is typed into the input.
	 */
	public void keyTyped( KeyEvent e )
	{
		if( e.getSource() == this.messageInput )
		{
			validate();
		}
	}
	

    /**
     * Filled once by the static initializer. Indices 0 and 4 are font names, 1 and 2 are charset
     * names, 3 is the button label, and 5 is the quote prefix.
     */
    private static String[] strings;
    static
    {
        String[] obf = new String[6];
        
        char[] array = "".toCharArray();
        // Each char is XORed with a key chosen by its index mod 5 (0x5b, 0x74, 0x1f, 0x0d, 0x5f,
        // repeating), and the result is interned and stored at the next index.
        for (int i = 0, sz = array.length; i < sz; i++) array[i] ^= (i % 5) == 0 ? 0x5b
                : (i % 5) == 1 ? 0x74
                : (i % 5) == 2 ? 0x1f
                : (i % 5) == 3 ? 0x0d
                : 0x5f;
        String s0 = new String(array).intern();
        obf[0] = s0;
        
        array = "".toCharArray();
        for (int i = 0, sz = array.length; i < sz; i++) array[i] ^= (i % 5) == 0 ? 0x5b
                : (i % 5) == 1 ? 0x74
                : (i % 5) == 2 ? 0x1f
                : (i % 5) == 3 ? 0x0d
                : 0x5f;
        String s1 = new String(array).intern();
        obf[1] = s1;
        
        array = "".toCharArray();
        for (int i = 0, sz = array.length; i < sz; i++) array[i] ^= (i % 5) == 0 ? 0x5b
                : (i % 5) == 1 ? 0x74
                : (i % 5) == 2 ? 0x1f
                : (i % 5) == 3 ? 0x0d
                : 0x5f;
        String s2 = new String(array).intern();
        obf[2] = s2;
        
        array = "".toCharArray();
        for (int i = 0, sz = array.length; i < sz; i++) array[i] ^= (i % 5) == 0 ? 0x5b
                : (i % 5) == 1 ? 0x74
                : (i % 5) == 2 ? 0x1f
                : (i % 5) == 3 ? 0x0d
                : 0x5f;
        String s3 = new String(array).intern();
        obf[3] = s3;
        
        array = "".toCharArray();
        for (int i = 0, sz = array.length; i < sz; i++) array[i] ^= (i % 5) == 0 ? 0x5b
                : (i % 5) == 1 ? 0x74
                : (i % 5) == 2 ? 0x1f
                : (i % 5) == 3 ? 0x0d
                : 0x5f;
        String s4 = new String(array).intern();
        obf[4] = s4;
        
        array = "".toCharArray();
        for (int i = 0, sz = array.length; i < sz; i++) array[i] ^= (i % 5) == 0 ? 0x5b
                : (i % 5) == 1 ? 0x74
                : (i % 5) == 2 ? 0x1f
                : (i % 5) == 3 ? 0x0d
                : 0x5f;
        String s5 = new String(array).intern();
        obf[5] = s5;
        
        strings = obf;
    }
	
}
