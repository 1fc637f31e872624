package welrarex;

/**
 * An exception indicating that a sub-index range was invalid
 *
 */
class InvalidIndexException extends Exception {
   public InvalidIndexException(String msg) {
      // Keeps only a message; no cause is attached.
      super(msg);
   }
}
