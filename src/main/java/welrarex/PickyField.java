package welrarex;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * A Text field that only accepts a subset of characters
 *
 */
class PickyField extends JTextField {
   
   String mAllowedChars;
   
   public PickyField(String allowedChars) {
      mAllowedChars = allowedChars;
   }
   
   // this class creates a document with an overriden default model
   protected Document createDefaultModel() {
      return new PlainDocument() {
         public void insertString(int offs, String text, AttributeSet attributes)
            throws BadLocationException {
            // Null inserts are dropped before filtering.
            if (text == null)
               return;
            
            StringBuffer filtered = new StringBuffer();
            
            // Only accept allowed characters
            for (int i=0; i<text.length(); i++) {
               char cur = text.charAt(i);
               // Filtering is per character, so pasted text keeps only allowed chars instead of
               // being rejected as a whole.
               if (mAllowedChars.indexOf(cur) != -1)
                  filtered.append(cur);
            }
            
            // An insert with every character filtered still reaches super with an empty string.
            super.insertString(offs, filtered.toString(), attributes);
         }
      };
   }
}
