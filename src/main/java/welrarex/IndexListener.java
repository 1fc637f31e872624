package welrarex;

/**
 * This interface can be registered with a Flexicolor Mapping. When an index is
 * added or dropped in one of these mappings, the associated methods of these
 * listeners will get called.
 *
 */
public interface IndexListener {
    /**
     * An index was added to a map
     */
    public void indexWasAdded(int index);
    
    /**
     * An index was removed from a map
     */
    public void indexWasRemoved(int index);
}
