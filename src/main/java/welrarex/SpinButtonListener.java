package welrarex;

/**
 * This interface dicates the methods that must be implemented by classes registered as
 * a listener on a SpinButton.
 *
 */
public interface SpinButtonListener {
   /**
    * Called when a SpinButton's value is about to be changed.
    * The value passed in is the suggested value that the button
    * will take on.
    *
    * @return true if the given change is permissible; false otherwise
    */
   public boolean allowChange(int oldValue, int newValue);
   
   /**
    * Called when a SpinButton value has updated
    *
    * @param oldValue the previous value of the button
    * @param newValue the new value of the button
    */
   public void valueChanged(int oldValue, int newValue);
}
