package unnamed;

public final class TextInputField {

	public GameCanvas2 g;

	public EditState eb;

	public char[] ui8_NewText;

	// timers
	public int ui16_CurBlink;
	public boolean bl_Blink;
	/**
	 * Entry modes, cycled in this order by the mode keys.
	 */
	public static int MODE_CAPITALIZED = (short) 0;
	public static int MODE_LOWERCASE = (short) (MODE_CAPITALIZED + 1);
	public static int MODE_UPPERCASE = (short) (MODE_LOWERCASE + 1);
	public int i8_CurMode;
	public boolean bl_UpperCaseOnly;
	public int ui8_Length;
	public int ui8_ArgIndex;
	public int ui16_CharTimeout;
	public int ui8_Char;
	public boolean bl_CharTimeout;
	public int ui8_Command;
	public int ui8_LastCommand;
	public static int lineHeight = (short) 18;
	
	public TextInputField() {

		// blank string
		ui8_NewText = new char[9];	// string length should be 8 max, + extra for the terminating null
		int ui16_Index = 0;
		while (ui16_Index < ui8_NewText.length) {
			ui8_NewText[ui16_Index] = '\0';
			ui16_Index++;
		}

		eb = new EditState();
		new Rect();
		ui16_CurBlink = 0;
		ui16_CharTimeout = 0;
		bl_CharTimeout = false;
		ui8_Char=0;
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
	public final void bind(EditState editBox, GameCanvas2 g) {

		this.g = g;
		try {
			eb.bounds=editBox.bounds;
			eb.highlight=editBox.highlight;
			eb.style=editBox.style;
			eb.color=editBox.color;
			eb.maxLength=editBox.maxLength;
		} catch (Exception e) {
			//do nothing
		}
	}

	public final String getText() {

		return new String(ui8_NewText,0, stringLength(ui8_NewText));
	}

	public final boolean handleKey(int keyCode) {

		ui8_Command = keyCode;

		// Negative codes are navigation and soft keys; 48 to 57 are the digits '0' to '9'.
		// Returning false tells the caller the key was not consumed.
		switch (keyCode) {
			// Left
		case -3:
			// Cursor moves are ignored while a multi-tap character is still pending.
			if (!bl_CharTimeout) {
				moveCursorLeft();
			}
			break;
			// Right
		case -4:
			if (!bl_CharTimeout) {
				moveCursorRight();
			}
			break;
		case 65536:
			if (bl_CharTimeout==false) {
				if (!backspace())
					// No more elements to backspace
					return false;
			}
			break;
		case -6:
		case -5:
			if (ui8_NewText[0] != '\0') {
				// soft keys are left to the caller once there is text
				return false;
			}
			break;

		// digit keys, or the matching letters on a QWERTY keypad
		case 49:
		// Cycles capitalized, then lowercase, then uppercase, then back to capitalized.
		case 119:
			if (!bl_CharTimeout) {
				i8_CurMode++;
				if (i8_CurMode > MODE_UPPERCASE) {
					i8_CurMode = MODE_CAPITALIZED;
				}
				setMode(i8_CurMode);
			}
			break;
		case 50:
		case 101:

			char[] szIn2 = { 'a', 'b', 'c' };
			cycleCharacter(szIn2, 3);
			break;
		case 51:
		case 114:

			char[] szIn3 = { 'd', 'e', 'f' };
			cycleCharacter(szIn3, 3);
			break;
		case 52:
		case 115:

			char[] szIn4 = { 'g', 'h', 'i' };
			cycleCharacter(szIn4, 3);
			break;
		case 53:
		case 100:

			char[] szIn5 = { 'j', 'k', 'l' };
			cycleCharacter(szIn5, 3);
			break;
		case 54:
		case 102:		
			char[] szIn6 = { 'm', 'n', 'o' };
			cycleCharacter(szIn6, 3);
			break;
		case 55:
		case 122:		
			char[] szIn7 = { 'p', 'q', 'r','s' };
			cycleCharacter(szIn7, 4);
			break;
		case 56:
		case 120:		
			char[] szIn8 = { 't', 'u', 'v' };
			cycleCharacter(szIn8, 3);
			break;
		case 57:
		case 99:		
			char[] szIn9 = { 'w', 'x', 'y','z' };
			cycleCharacter(szIn9, 4);
			break;
		case 48:
			if (!bl_CharTimeout) {
				i8_CurMode++;
				if (i8_CurMode > MODE_UPPERCASE) {
					i8_CurMode = MODE_CAPITALIZED;
				}
				//set the mode to lowercase, capitalized, or uppercase
				setMode(i8_CurMode);			
			}
			break;
		default:
			return false;
		}
		ui8_LastCommand = keyCode;
		return true;

	}

	public final void setText(char[] szValue) {

		int ui16_Length = 0, ui16_Pos = 0;
		ui16_Length = stringLength(szValue);
		// Text longer than 8 characters is ignored and the current text stays as it is.
		if (ui16_Length <= 8) {
			ui16_Pos = 0;
			while (ui16_Pos < ui8_NewText.length) {
				ui8_NewText[ui16_Pos] = '\0';
				ui16_Pos++;
			}
			ui16_Pos = 0;
			// Copies the whole source array, so a source longer than 9 slots throws even when its
			// string length is 8 or less.
			while (ui16_Pos < szValue.length) {
				ui8_NewText[ui16_Pos] = szValue[ui16_Pos];
				ui16_Pos++;
			}
			
			ui8_Length = stringLength(ui8_NewText);
			// The cursor is placed after the last character.
			ui8_ArgIndex = ui8_Length;
			System.out.println(" ui8_Length=" + ui8_Length);
			bl_CharTimeout = false;
		}
	}

	public final void draw(PixelBuffer p) {
		try {

			int ui16_Index = 0, ui16_Width = 0;
			g.fontSet.tick();
			Rect r=new Rect();
			//Draw background
			r.x=eb.bounds.x;
			r.y=eb.bounds.y;
			r.width=eb.bounds.width;
			r.height=eb.bounds.height;
			p.fillRect(eb.bounds.x, eb.bounds.y, eb.bounds.width, eb.bounds.height, eb.color, false);

			//get the length
			while (ui8_NewText[ui16_Index] > '\0')
				ui16_Index++;
			// text up to the first null
			String s = new String(ui8_NewText, 0, ui16_Index);
			g.textRenderer.drawString(s, eb.bounds.x+5, eb.bounds.y+4, 1, 1, g.textRenderer.font, p);
			// The cursor shows only on alternate blink phases, which update() toggles every
			// blinkPeriod.
			if (bl_Blink) {
				String szArg2 = new String(ui8_NewText, 0, ui8_ArgIndex);
				ui16_Width = 1+g.textRenderer.textWidth(szArg2.toCharArray(), 1);
				//draw cursor
				p.fillRect(eb.bounds.x+ui16_Width+5, eb.bounds.y+3, 1, 14, eb.color, false);					
				g.textRenderer.drawString(szArg2, eb.bounds.x+5, eb.bounds.y+4, 1, 1, g.textRenderer.font, p);
			}
			g.textRenderer.drawString(s, eb.bounds.x+5, eb.bounds.y+4, 1, 1, g.textRenderer.font, p);				
			ui16_Width = g.textRenderer.textWidth("ABC".toCharArray(), 1);
			if (i8_CurMode == MODE_CAPITALIZED) { // Capitalized-i8_CurMode																
				g.textRenderer.drawString("Abc", r.width - ui16_Width, r.y+4 , 1, 1, g.textRenderer.font, p);
				
				
			} else if (i8_CurMode == MODE_LOWERCASE) { // Lowercase-i8_CurMode
				g.textRenderer.drawString("abc", r.width - ui16_Width,r.y+4, 1, 1, g.textRenderer.font, p);
			} else { // Uppercase-i8_CurMode
				g.textRenderer.drawString("ABC", r.width - ui16_Width, r.y+4, 1, 1, g.textRenderer.font, p);				
			}
		} catch (Exception e) {
			// do nothing
		}

		int ui16_Offset = eb.bounds.y+lineHeight+5;
		g.textRenderer.drawString(g.lines[60], -5, ui16_Offset, 1, 4, g.textRenderer.font, p);	
		// Timers advance only when the field is drawn, so blink and multi-tap timing follow the
		// draw rate.
		update();		
	}

	private void update() {
		
		//update cursor timer
		ui16_CurBlink += g.fontSet.delta;
		if ( ui16_CurBlink >= MathUtil. blinkPeriod ) {
			ui16_CurBlink = 0;
			bl_Blink = !bl_Blink;
		}		
		//update multitap timer
		if	(bl_CharTimeout) {

			ui16_CharTimeout += g.fontSet.delta;

			// When the window expires the pending character is committed, so the next press of the
			// same key starts a new character.
			if ( ui16_CharTimeout >= MathUtil.multiTapTimeout ) {
				//timeout has expired since last press so go into new mode instead of cycle through
				ui16_CharTimeout = 0;				
				bl_CharTimeout = false;
				advanceCursor();
			}
		}
	}

	private boolean advanceCursor() {	
		
		// The cursor can move to maxLength at most, which is one slot past the last character of a
		// full buffer.
		if (ui8_ArgIndex<eb.maxLength) {
			ui8_ArgIndex++;
			return true;
		}
		return false;
	}
	
	private boolean backspace() {
		if (ui8_ArgIndex>0) {
			int nPos=ui8_ArgIndex-1;
			// Shifts every character after the removed one left by one, including the terminator.
			while (nPos<=stringLength(ui8_NewText)) {				
				ui8_NewText[nPos]=ui8_NewText[nPos+1];
				nPos++;
			}
			ui8_NewText[nPos]='\0';
			nPos=0;
			while (ui8_NewText[nPos]!='\0') {
				nPos++;
				
			}
			ui8_Length=nPos;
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
			if (ui8_ArgIndex>0) {
				nPos=ui8_ArgIndex;
			}			
			while (nPos<=stringLength(ui8_NewText)) {				
				ui8_NewText[nPos]=ui8_NewText[nPos+1];
				nPos++;
			}
			//clear off the end
			ui8_NewText[stringLength(ui8_NewText)]='\0';
			ui8_Length=stringLength(ui8_NewText);
		}
		catch (Exception e) {
			//do nothing
		}
	
	}
	
	private void moveCursorRight() {
		if (ui8_ArgIndex<stringLength(ui8_NewText)) {
			ui8_ArgIndex++;
		}						
	}
	
	private void moveCursorLeft() {			
		if (ui8_ArgIndex>0) {
			ui8_ArgIndex--;
		}
	}
	/**
	 * Multi-tap entry: the first press of a key inserts its first letter at the cursor and starts
	 * the timeout; repeat presses of the same key before the timeout replace it with the next
	 * letter; a different key advances the cursor first.
	 */
	private void cycleCharacter(char[] szKey, int nKeyLen) {
		char ui8_OutKey=0;
		//output temp string
		char[] szOut=new char[9];
		//clear output array and make string length = 0
		int nPos=0;
		while (nPos<szOut.length) {
			szOut[nPos]='\0';
			nPos++;
		}

		if (!bl_CharTimeout) {
			//only while the buffer is not full
			if (ui8_Length<eb.maxLength) {
				ui16_CharTimeout=0;
				//prepare to cycle through
				ui8_Char=0;
				//let's start off capitalized
				if (i8_CurMode ==	MODE_CAPITALIZED && ui8_Length==0) {
					if (szKey[ui8_Char]>='0' && szKey[ui8_Char]<='9') {
						ui8_OutKey=szKey[ui8_Char];
					} else {
						// ASCII lowercase minus 32 gives the uppercase letter, e.g. 'a' (97)
						// becomes 'A' (65).
						ui8_OutKey=(char)(szKey[ui8_Char]-32);
					}
				} else if (szKey[ui8_Char]>='0' && szKey[ui8_Char]<='9' || szKey[ui8_Char]>='a' && szKey[ui8_Char]<='z' && bl_UpperCaseOnly==false) {
					ui8_OutKey=szKey[ui8_Char];
				} else {
					if (bl_UpperCaseOnly==true) {
						ui8_OutKey=(char)(szKey[ui8_Char]-32);
					}	
				}
				ui8_Char++;
				bl_CharTimeout=true;
				//insert the character
				nPos=0;
				while (nPos<stringLength(ui8_NewText)) {
					szOut[nPos]=ui8_NewText[nPos];
					nPos++;
				}
				insertCharAt(szOut,ui8_NewText,ui8_OutKey,ui8_ArgIndex);
				ui8_Length=stringLength(ui8_NewText);
				
			}
		} else {
			// Same key pressed again within the multi-tap window, so the pending character is
			// cycled instead of a new one being added.
			if (ui8_LastCommand==ui8_Command) {												
				//multitap timer has not yet expired
				ui16_CharTimeout=0;

				// Once every letter of the key has been shown, ui8_Char goes back to 0 and this
				// press inserts nothing; the next press starts the cycle again.
				if (ui8_Char<nKeyLen) {
					//remove character from last cycle					
					deleteCharAtCursor();		

					if (i8_CurMode==MODE_CAPITALIZED && ui8_Length==0) {
						if (szKey[ui8_Char]>='0' && szKey[ui8_Char]<='9') {
							ui8_OutKey=szKey[ui8_Char];
						} else {
							ui8_OutKey=(char)(szKey[ui8_Char]-32);
						}
					} else {
						if (szKey[ui8_Char]>='0' && szKey[ui8_Char]<='9' || szKey[ui8_Char]>='a' && szKey[ui8_Char]<='z' && bl_UpperCaseOnly==false) {
							ui8_OutKey=szKey[ui8_Char];
						} else {
							if (bl_UpperCaseOnly==true) {
								ui8_OutKey=(char)(szKey[ui8_Char]-32);
							}	
						}				
					}
					ui8_Char++;
					nPos=0;
					while (nPos<stringLength(ui8_NewText)) {
						szOut[nPos]=ui8_NewText[nPos];
						nPos++;
					}

					insertCharAt(szOut,ui8_NewText,ui8_OutKey,ui8_ArgIndex);							
					ui8_Length=stringLength(ui8_NewText);								

				}				
				else {																
					ui8_Char=0;
				}
				
			} else {
				//advance the cursor
				if (ui8_Length<eb.maxLength) {	
				// The pending character from a different key is committed by moving past it before
				// the new one is inserted.
				advanceCursor();
				ui16_CharTimeout=0;

				//reset cycle
				ui8_Char=0;

				if (szKey[ui8_Char]>='0' && szKey[ui8_Char]<='9' || szKey[ui8_Char]>='a' && szKey[ui8_Char]<='z' && bl_UpperCaseOnly==false) {
					ui8_OutKey=szKey[ui8_Char];
				} else {
					if (bl_UpperCaseOnly==true) {
						ui8_OutKey=(char)(szKey[ui8_Char]-32);
					}	
				}				
				ui8_Char++;
				bl_CharTimeout=true;
				nPos=0;
				while (nPos<stringLength(ui8_NewText)) {
					szOut[nPos]=ui8_NewText[nPos];
					nPos++;
				}

				insertCharAt(szOut,ui8_NewText,ui8_OutKey,ui8_ArgIndex);
				ui8_Length=stringLength(ui8_NewText);			
				} else {
					// A full buffer only commits the pending character, so a repeat of this key
					// cannot cycle it.
					bl_CharTimeout=false;
					advanceCursor();
				}
			}
		}		
	}

	private void insertCharAt(char[] szInm,char[] szOut, char ui8_Outkey, int nPos) {
		int nLength=stringLength(szInm);		
		try {
			//return array with inserted character
			int nCount=0,nIndex=0;	
			nCount=0;
			nIndex=nCount;
			//clear output buffer
			while (nCount<szOut.length) {
				szOut[nCount]='\0';
				nCount++;
			}
			//insert character
			nCount=0;
			nIndex=nCount;
			// Copies nLength+1 slots so the output is one longer than the input, with the new
			// character placed at nPos and later input shifted right by one.
			while (nIndex<=nLength) {
				if (nCount==nPos) {
					szOut[nCount]=ui8_Outkey;
				} else {
					szOut[nCount]=szInm[nIndex];
					nIndex++;
				}
				nCount++;
			}
			// For a full 8-character input this writes index 9, which is past a 9-slot buffer; the
			// exception is swallowed, leaving the terminator from the clearing loop.
			szOut[nLength+1]='\0';
		}
		catch (Exception e) {
			//do nothing
		}
	}
	

	private void setMode(int nMode) {
		i8_CurMode=nMode;
		if (i8_CurMode==MODE_CAPITALIZED || i8_CurMode==MODE_LOWERCASE) {
			bl_UpperCaseOnly=false;
		} else if (i8_CurMode==MODE_UPPERCASE) {
			bl_UpperCaseOnly=true;
		}
	}
	

}
