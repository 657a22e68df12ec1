package unnamed;

public final class TextInputField {

	public GameCanvas2 game;

	public EditState box;

	public char[] text;

	// timers
	public int blinkTimer;
	public boolean cursorVisible;
	/**
	 * Entry modes, cycled in this order by the mode keys.
	 */
	public static int MODE_CAPITALIZED = (short) 0;
	public static int MODE_LOWERCASE = (short) (MODE_CAPITALIZED + 1);
	public static int MODE_UPPERCASE = (short) (MODE_LOWERCASE + 1);
	public int mode;
	public boolean upperCaseOnly;
	public int textLength;
	public int cursor;
	public int tapTimer;
	public int tapIndex;
	public boolean tapPending;
	public int currentKey;
	public int lastKey;
	public static int lineHeight = (short) 18;
	
	public TextInputField() {

		// blank string
		text = new char[9];	// string length should be 8 max, + extra for the terminating null
		int i = 0;
		while (i < text.length) {
			text[i] = '\0';
			i++;
		}

		box = new EditState();
		new Rect();
		blinkTimer = 0;
		tapTimer = 0;
		tapPending = false;
		tapIndex=0;
	}

	/**
	 * Counts characters up to the first '\0', stopping at the array end if there is no terminator.
	 * An empty array throws on the first read.
	 */
	public static int stringLength(char[] str) {

		int length = 0;
		while (str[length] != '\0') {
			length++;

			if (length >= str.length) {
				break;
			}
		}		
		return length;
	}

	/**
	 * Copies the box's layout fields into this field's own EditState. If copying fails, the
	 * remaining fields keep their previous values.
	 */
	public final void bind(EditState editBox, GameCanvas2 game) {

		this.game = game;
		try {
			box.bounds=editBox.bounds;
			box.highlight=editBox.highlight;
			box.style=editBox.style;
			box.color=editBox.color;
			box.maxLength=editBox.maxLength;
		} catch (Exception e) {
			//do nothing
		}
	}

	public final String getText() {

		return new String(text,0, stringLength(text));
	}

	public final boolean handleKey(int keyCode) {

		currentKey = keyCode;

		// Negative codes are navigation and soft keys; 48 to 57 are the digits '0' to '9'.
		// Returning false tells the caller the key was not consumed.
		switch (keyCode) {
			// Left
		case -3:
			// Cursor moves are ignored while a multi-tap character is still pending.
			if (!tapPending) {
				moveCursorLeft();
			}
			break;
			// Right
		case -4:
			if (!tapPending) {
				moveCursorRight();
			}
			break;
		case 65536:
			if (tapPending==false) {
				if (!backspace())
					// No more elements to backspace
					return false;
			}
			break;
		case -6:
		case -5:
			if (text[0] != '\0') {
				// soft keys are left to the caller once there is text
				return false;
			}
			break;

		// digit keys, or the matching letters on a QWERTY keypad
		case 49:
		// Cycles capitalized, then lowercase, then uppercase, then back to capitalized.
		case 119:
			if (!tapPending) {
				mode++;
				if (mode > MODE_UPPERCASE) {
					mode = MODE_CAPITALIZED;
				}
				setMode(mode);
			}
			break;
		case 50:
		case 101:

			char[] letters2 = { 'a', 'b', 'c' };
			cycleCharacter(letters2, 3);
			break;
		case 51:
		case 114:

			char[] letters3 = { 'd', 'e', 'f' };
			cycleCharacter(letters3, 3);
			break;
		case 52:
		case 115:

			char[] letters4 = { 'g', 'h', 'i' };
			cycleCharacter(letters4, 3);
			break;
		case 53:
		case 100:

			char[] letters5 = { 'j', 'k', 'l' };
			cycleCharacter(letters5, 3);
			break;
		case 54:
		case 102:		
			char[] letters6 = { 'm', 'n', 'o' };
			cycleCharacter(letters6, 3);
			break;
		case 55:
		case 122:		
			char[] letters7 = { 'p', 'q', 'r','s' };
			cycleCharacter(letters7, 4);
			break;
		case 56:
		case 120:		
			char[] letters8 = { 't', 'u', 'v' };
			cycleCharacter(letters8, 3);
			break;
		case 57:
		case 99:		
			char[] letters9 = { 'w', 'x', 'y','z' };
			cycleCharacter(letters9, 4);
			break;
		case 48:
			if (!tapPending) {
				mode++;
				if (mode > MODE_UPPERCASE) {
					mode = MODE_CAPITALIZED;
				}
				//set the mode to lowercase, capitalized, or uppercase
				setMode(mode);			
			}
			break;
		default:
			return false;
		}
		lastKey = keyCode;
		return true;

	}

	public final void setText(char[] value) {

		int newLength = 0, i = 0;
		newLength = stringLength(value);
		// Text longer than 8 characters is ignored and the current text stays as it is.
		if (newLength <= 8) {
			i = 0;
			while (i < text.length) {
				text[i] = '\0';
				i++;
			}
			i = 0;
			// Copies the whole source array, so a source longer than 9 slots throws even when its
			// string length is 8 or less.
			while (i < value.length) {
				text[i] = value[i];
				i++;
			}
			
			textLength = stringLength(text);
			// The cursor is placed after the last character.
			cursor = textLength;
			System.out.println(" ui8_Length=" + textLength);
			tapPending = false;
		}
	}

	public final void draw(PixelBuffer buffer) {
		try {

			int end = 0, width = 0;
			game.frameTimer.tick();
			Rect area=new Rect();
			//Draw background
			area.x=box.bounds.x;
			area.y=box.bounds.y;
			area.width=box.bounds.width;
			area.height=box.bounds.height;
			buffer.fillRect(box.bounds.x, box.bounds.y, box.bounds.width, box.bounds.height, box.color, false);

			//get the length
			while (text[end] > '\0')
				end++;
			// text up to the first null
			String shown = new String(text, 0, end);
			game.textRenderer.drawString(shown, box.bounds.x+5, box.bounds.y+4, 1, 1, game.textRenderer.fullScreen, buffer);
			// The cursor shows only on alternate blink phases, which update() toggles every
			// blinkPeriod.
			if (cursorVisible) {
				String beforeCursor = new String(text, 0, cursor);
				width = 1+game.textRenderer.textWidth(beforeCursor.toCharArray(), 1);
				//draw cursor
				buffer.fillRect(box.bounds.x+width+5, box.bounds.y+3, 1, 14, box.color, false);					
				game.textRenderer.drawString(beforeCursor, box.bounds.x+5, box.bounds.y+4, 1, 1, game.textRenderer.fullScreen, buffer);
			}
			game.textRenderer.drawString(shown, box.bounds.x+5, box.bounds.y+4, 1, 1, game.textRenderer.fullScreen, buffer);				
			width = game.textRenderer.textWidth("ABC".toCharArray(), 1);
			if (mode == MODE_CAPITALIZED) { // Capitalized-mode																
				game.textRenderer.drawString("Abc", area.width - width, area.y+4 , 1, 1, game.textRenderer.fullScreen, buffer);
				
				
			} else if (mode == MODE_LOWERCASE) { // Lowercase-mode
				game.textRenderer.drawString("abc", area.width - width,area.y+4, 1, 1, game.textRenderer.fullScreen, buffer);
			} else { // Uppercase-mode
				game.textRenderer.drawString("ABC", area.width - width, area.y+4, 1, 1, game.textRenderer.fullScreen, buffer);				
			}
		} catch (Exception e) {
			// do nothing
		}

		int hintY = box.bounds.y+lineHeight+5;
		game.textRenderer.drawString(game.lines[60], -5, hintY, 1, 4, game.textRenderer.fullScreen, buffer);	
		// Timers advance only when the field is drawn, so blink and multi-tap timing follow the
		// draw rate.
		update();		
	}

	private void update() {
		
		//update cursor timer
		blinkTimer += game.frameTimer.delta;
		if ( blinkTimer >= MathUtil. blinkPeriod ) {
			blinkTimer = 0;
			cursorVisible = !cursorVisible;
		}		
		//update multitap timer
		if	(tapPending) {

			tapTimer += game.frameTimer.delta;

			// When the window expires the pending character is committed, so the next press of the
			// same key starts a new character.
			if ( tapTimer >= MathUtil.multiTapTimeout ) {
				//timeout has expired since last press so go into new mode instead of cycle through
				tapTimer = 0;				
				tapPending = false;
				advanceCursor();
			}
		}
	}

	private boolean advanceCursor() {	
		
		// The cursor can move to maxLength at most, which is one slot past the last character of a
		// full buffer.
		if (cursor<box.maxLength) {
			cursor++;
			return true;
		}
		return false;
	}
	
	private boolean backspace() {
		if (cursor>0) {
			int nPos=cursor-1;
			// Shifts every character after the removed one left by one, including the terminator.
			while (nPos<=stringLength(text)) {				
				text[nPos]=text[nPos+1];
				nPos++;
			}
			text[nPos]='\0';
			nPos=0;
			while (text[nPos]!='\0') {
				nPos++;
				
			}
			textLength=nPos;
			moveCursorLeft();
			return true;
		} 			
		return false;
	}
	
	/**
	 * Removes the character at the cursor, which is the pending multi-tap character before it is
	 * replaced. Out-of-range shifts are swallowed.
	 */
	private void deleteCharAtCursor() {
		try {
			
			int nPos=0;
			if (cursor>0) {
				nPos=cursor;
			}			
			while (nPos<=stringLength(text)) {				
				text[nPos]=text[nPos+1];
				nPos++;
			}
			//clear off the end
			text[stringLength(text)]='\0';
			textLength=stringLength(text);
		}
		catch (Exception e) {
			//do nothing
		}
	
	}
	
	private void moveCursorRight() {
		if (cursor<stringLength(text)) {
			cursor++;
		}						
	}
	
	private void moveCursorLeft() {			
		if (cursor>0) {
			cursor--;
		}
	}
	/**
	 * Multi-tap entry: the first press of a key inserts its first letter at the cursor and starts
	 * the timeout; repeat presses of the same key before the timeout replace it with the next
	 * letter; a different key advances the cursor first.
	 */
	private void cycleCharacter(char[] letters, int letterCount) {
		char newChar=0;
		//output temp string
		char[] copy=new char[9];
		//clear output array and make string length = 0
		int nPos=0;
		while (nPos<copy.length) {
			copy[nPos]='\0';
			nPos++;
		}

		if (!tapPending) {
			//only while the buffer is not full
			if (textLength<box.maxLength) {
				tapTimer=0;
				//prepare to cycle through
				tapIndex=0;
				//let's start off capitalized
				if (mode ==	MODE_CAPITALIZED && textLength==0) {
					if (letters[tapIndex]>='0' && letters[tapIndex]<='9') {
						newChar=letters[tapIndex];
					} else {
						// ASCII lowercase minus 32 gives the uppercase letter, e.g. 'a' (97)
						// becomes 'A' (65).
						newChar=(char)(letters[tapIndex]-32);
					}
				} else if (letters[tapIndex]>='0' && letters[tapIndex]<='9' || letters[tapIndex]>='a' && letters[tapIndex]<='z' && upperCaseOnly==false) {
					newChar=letters[tapIndex];
				} else {
					if (upperCaseOnly==true) {
						newChar=(char)(letters[tapIndex]-32);
					}	
				}
				tapIndex++;
				tapPending=true;
				//insert the character
				nPos=0;
				while (nPos<stringLength(text)) {
					copy[nPos]=text[nPos];
					nPos++;
				}
				insertCharAt(copy,text,newChar,cursor);
				textLength=stringLength(text);
				
			}
		} else {
			// Same key pressed again within the multi-tap window, so the pending character is
			// cycled instead of a new one being added.
			if (lastKey==currentKey) {												
				//multitap timer has not yet expired
				tapTimer=0;

				// Once every letter of the key has been shown, tapIndex goes back to 0 and this
				// press inserts nothing; the next press starts the cycle again.
				if (tapIndex<letterCount) {
					//remove character from last cycle					
					deleteCharAtCursor();		

					if (mode==MODE_CAPITALIZED && textLength==0) {
						if (letters[tapIndex]>='0' && letters[tapIndex]<='9') {
							newChar=letters[tapIndex];
						} else {
							newChar=(char)(letters[tapIndex]-32);
						}
					} else {
						if (letters[tapIndex]>='0' && letters[tapIndex]<='9' || letters[tapIndex]>='a' && letters[tapIndex]<='z' && upperCaseOnly==false) {
							newChar=letters[tapIndex];
						} else {
							if (upperCaseOnly==true) {
								newChar=(char)(letters[tapIndex]-32);
							}	
						}				
					}
					tapIndex++;
					nPos=0;
					while (nPos<stringLength(text)) {
						copy[nPos]=text[nPos];
						nPos++;
					}

					insertCharAt(copy,text,newChar,cursor);							
					textLength=stringLength(text);								

				}				
				else {																
					tapIndex=0;
				}
				
			} else {
				//advance the cursor
				if (textLength<box.maxLength) {	
				// The pending character from a different key is committed by moving past it before
				// the new one is inserted.
				advanceCursor();
				tapTimer=0;

				//reset cycle
				tapIndex=0;

				if (letters[tapIndex]>='0' && letters[tapIndex]<='9' || letters[tapIndex]>='a' && letters[tapIndex]<='z' && upperCaseOnly==false) {
					newChar=letters[tapIndex];
				} else {
					if (upperCaseOnly==true) {
						newChar=(char)(letters[tapIndex]-32);
					}	
				}				
				tapIndex++;
				tapPending=true;
				nPos=0;
				while (nPos<stringLength(text)) {
					copy[nPos]=text[nPos];
					nPos++;
				}

				insertCharAt(copy,text,newChar,cursor);
				textLength=stringLength(text);			
				} else {
					// A full buffer only commits the pending character, so a repeat of this key
					// cannot cycle it.
					tapPending=false;
					advanceCursor();
				}
			}
		}		
	}

	private void insertCharAt(char[] source,char[] target, char newChar, int position) {
		int sourceLength=stringLength(source);		
		try {
			//return array with inserted character
			int out=0,in=0;	
			out=0;
			in=out;
			//clear output buffer
			while (out<target.length) {
				target[out]='\0';
				out++;
			}
			//insert character
			out=0;
			in=out;
			// Copies sourceLength+1 slots so the output is one longer than the input, with the new
			// character placed at position and later input shifted right by one.
			while (in<=sourceLength) {
				if (out==position) {
					target[out]=newChar;
				} else {
					target[out]=source[in];
					in++;
				}
				out++;
			}
			// For a full 8-character input this writes index 9, which is past a 9-slot buffer; the
			// exception is swallowed, leaving the terminator from the clearing loop.
			target[sourceLength+1]='\0';
		}
		catch (Exception e) {
			//do nothing
		}
	}
	

	private void setMode(int newMode) {
		mode=newMode;
		if (mode==MODE_CAPITALIZED || mode==MODE_LOWERCASE) {
			upperCaseOnly=false;
		} else if (mode==MODE_UPPERCASE) {
			upperCaseOnly=true;
		}
	}
	

}
