/*
 * Shows a dialog with a prompt and two buttons, centred on the screen, and records which button
 * was pressed. Null arguments are replaced with defaults from strings. buildLayout sizes the
 * dialog from the prompt width, and the constructor then centres it. Pressing a button stores
 * _firstChoice or _secondChoice and hides the dialog, and getChoice returns that value, or 0 if no
 * button has been pressed.
 */
package app.ui.chat;

import app.ui.widgets.PromptLabel;
import app.ui.widgets.TextButton;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ChoiceDialog extends Dialog implements ActionListener
{
	private TextButton _secondButton;
	private TextButton _firstButton;
	private String _prompt;
	/**
	 * These are public so callers can change the codes returned for each button; they must be set
	 * before a button is pressed to take effect.
	 */
	public int _firstChoice = 1;
	public int _secondChoice = 2;
	/**
	 * 0 means no button has been pressed yet.
	 */
	private int _choice = 0;

	private final ChatApp host;
	private String _secondLabel;
	private String _firstLabel;
	
    public ChoiceDialog(
                ChatApp host,
                Frame parent, 
    			String title,
                String prompt,
                String firstLabel, 
                String secondLabel)
    {
        super(parent, title);
        this.host = host;
        _prompt = prompt != null ? prompt : strings[0];
        _firstLabel  = firstLabel != null ? firstLabel : strings[1];
        _secondLabel = secondLabel != null ? secondLabel : strings[2];
        
		// buildLayout must run after the grid layout is set, since it adds the two rows, and
		// before centring, since it sets the size that centring reads.
		setLayout(new GridLayout(2,1));
        buildLayout();

		// Center the dialog
		Dimension dm = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dw = this.getSize();
        // For example, a 1920x1080 screen and a 230x150 dialog give x = 845 and y = 465.
        setBounds((dm.width-dw.width)/2,
                    (dm.height-dw.height)/2,
                    dw.width, 
                    dw.height);
        this.addWindowListener( new WindowCloseHandler( this ) );
    }
    
    private void buildLayout()
    {
    	Dimension buttonSize = new Dimension( 90, 25 );
    	
		_firstButton  = new TextButton(_firstLabel);
		_secondButton = new TextButton(_secondLabel);
		_firstButton.setActionListener(this);
		_firstButton.setSize( buttonSize );
		// Each button gets its own key listener object, both bound to this dialog.
		_firstButton.addKeyListener(new FirstKeyListener(this));
		_secondButton.addKeyListener(new SecondKeyListener(this));
		_secondButton.setActionListener(this);
		_secondButton.setSize( buttonSize );
				
		Panel buttonPanel = new Panel(new FlowLayout());
		buttonPanel.add(_firstButton);
		buttonPanel.add(_secondButton);
				                				
        // Give the dialog some extra space
		FontMetrics fm = this.getFontMetrics(this.getFont());
		// The width is the prompt's pixel width, but at least two button widths (180), plus 50.
		// For example, a 120-pixel prompt gives 230 by 150.
		int width = fm.stringWidth(_prompt);
		if ( width <= buttonSize.width * 2 )
			width = buttonSize.width * 2;
		setSize( width + 50, 150 );		
		
		add(new PromptLabel(_prompt)); 
		add(buttonPanel);
		
		// Focus the second button
		_secondButton.requestFocus();
    }
    
    public void actionPerformed( ActionEvent event )
    {
    	// Two separate checks; an event from any other source leaves _choice and visibility
    	// unchanged.
    	if( event.getSource() == _secondButton )
    	{
    		_choice = _secondChoice;
    		this.setVisible(false);
    	}
    	
    	if( event.getSource() == _firstButton )
    	{
    		_choice = _firstChoice;
    		this.setVisible(false);
    	}    	
    }
    
    public int getChoice()
    {
    	return _choice;
    }

    /**
     * Entry 0 is the default prompt, and entries 1 and 2 are the default button labels. Each is
     * built by the static initializer, which XORs each char with a key picked by its index mod 5
     * and interns the result.
     */
    private static String[] strings;
    static
    {
        String[] obf = new String[3];
        
        char[] array = "".toCharArray();
        for (int i = 0, sz = array.length; i < sz; i++) array[i] ^= (i % 5) == 0 ? 0x55
                : (i % 5) == 1 ? 0x3d
                : (i % 5) == 2 ? 0x0c
                : (i % 5) == 3 ? 0x13
                : 0x21;
        String s0 = new String(array).intern();
        obf[0] = s0;
        
        array = "".toCharArray();
        for (int i = 0, sz = array.length; i < sz; i++) array[i] ^= (i % 5) == 0 ? 0x55
                : (i % 5) == 1 ? 0x3d
                : (i % 5) == 2 ? 0x0c
                : (i % 5) == 3 ? 0x13
                : 0x21;
        String s1 = new String(array).intern();
        obf[1] = s1;
        
        array = "".toCharArray();
        for (int i = 0, sz = array.length; i < sz; i++) array[i] ^= (i % 5) == 0 ? 0x55
                : (i % 5) == 1 ? 0x3d
                : (i % 5) == 2 ? 0x0c
                : (i % 5) == 3 ? 0x13
                : 0x21;
        String s2 = new String(array).intern();
        obf[2] = s2;
        
        strings = obf;
    }

}
