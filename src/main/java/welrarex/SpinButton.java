package welrarex;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * This JPanel resembles a JSlider, but with less component screen
 * footprint. This component contains an editable text field that,
 * when an entry in it is commited, sets the value of the spin button.
 * To the right of this JTextField are buttons annotated with + and -.
 * When either of these buttons are pressed, the value indicated is either
 * incremented or decremented.
 *
 */
public class SpinButton extends JPanel {
   
   // The value of this
   private int mValue;
   
   // A list of SpinButtonListener
   private List mListeners;
   
   // Text field with current value
   private PickyField mField;
   
   // Increments the value
   private JButton mInc;
   
   // Decrements the value
   private JButton mDec;
   
   public SpinButton(int value) {
      mValue = value;
      mListeners = new LinkedList();
      setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
      
      mInc = new JButton("+");
      mDec = new JButton("-");
      // Digits and the minus sign are accepted, so a negative value can be shown and typed.
      mField = new PickyField("-0123456789");
      
      // Set Field text
      mField.setText(String.valueOf(value));
      
      // Set noinsets
      mInc.setMargin(new Insets(1, 1, 1, 1));
      mDec.setMargin(new Insets(1, 1, 1, 1));
      
      add(mField);
      add(mInc);
      add(mDec);
      
      // Connect buttons
      mInc.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            // Going through setValue lets listeners veto button changes too.
            setValue(getValue() + 1);
         }
      });
      mDec.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            setValue(getValue() - 1);
         }
      });
      
      // Connect field
      mField.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            try {
               // A very long string overflows int, and a misplaced minus sign makes no number;
               // both throw NumberFormatException.
               int value = Integer.parseInt(mField.getText());
               setValue(value);
            } catch (NumberFormatException ex) {
               // Reset to current value if change was invalid
               setValue(getValue());
               mField.setText(String.valueOf(getValue()));
            }
         }
      });
   }
   
   /**
    * Adds the lister to this SpinButton, so that if value changes have to be approved, he will be notified
    */
   public void addSpinButtonListener(SpinButtonListener listener) {
      mListeners.add(listener);
   }
   
   /**
    * Sets the value of this SpinButton. This simply acts as a wrapper for attemptToUpdateValue
    */
   public void setValue(int value) {
      attemptToUpdateValue(value);
   }
   
   /**
    * Retrieves the value to which this SpinButton is set
    */
   public int getValue() {
      return mValue;
   }
   
   /************************************************************************
    ********    HELPER METHODS *********************************************
    ***********************************************************************
    */
   
   private void attemptToUpdateValue(int value) {
      boolean changeAllowed = true;
      
      // If nothing changed there isn't anything to do
      if (value == mValue)
         return;
      
      // Could anyone possible object?
      Iterator it = mListeners.iterator();
      while (it.hasNext()) {
         SpinButtonListener l = (SpinButtonListener)it.next();
         // The first listener that refuses stops the check; later listeners are not asked.
         if (!l.allowChange(mValue, value)) {
            changeAllowed = false;
            break;
         }
      }
      
      if (changeAllowed) {
         int oldValue = mValue;
         // The value is set before listeners are told, so getValue() already returns the new value
         // inside valueChanged.
         mValue = value;
         mField.setText(String.valueOf(value));
         
         Iterator it1 = mListeners.iterator();
         while (it1.hasNext()) {
            SpinButtonListener l = (SpinButtonListener)it1.next();
            l.valueChanged(oldValue, value);
         }
      } else {
         // A refused value typed into the field gives way to the value that stays.
         mField.setText(String.valueOf(mValue));
      }
   }
}
