/*
 * An Incomplete state that holds only an active flag: getList always returns null, and
 * toString gives Empty{Active} or Empty{New}.
 */
package unnamed;

import kotlinx.coroutines.Incomplete;
import kotlinx.coroutines.NodeList;

public final class EmptyState implements Incomplete {
   public final boolean active;

   public EmptyState(boolean active) {
      this.active = active;
   }

   @Override
   public NodeList getList() {
      return null;
   }

   @Override
   public boolean isActive() {
      return this.active;
   }

   public String toString() {
      return "Empty" + '{' + (this.active ? "Active" : "New") + '}';
   }
}
