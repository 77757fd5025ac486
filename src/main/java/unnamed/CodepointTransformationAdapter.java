/*
 * Adapts one of two targets to CodepointTransformation, chosen by type: a State holding the mask
 * character, or a SecureTextFieldController whose own transformation gets each codepoint and index.
 */
package unnamed;

import androidx.compose.foundation.text.BasicSecureTextFieldKt;
import androidx.compose.foundation.text.SecureTextFieldController;
import androidx.compose.foundation.text.input.internal.CodepointTransformation;
import androidx.compose.runtime.State;

public final class CodepointTransformationAdapter implements CodepointTransformation {
   /**
    * Fixed at construction, so every call on one instance goes to the same target.
    */
   public final int type;
   public final Object target;

   public CodepointTransformationAdapter(Object target, int type) {
      this.type = type;
      this.target = target;
   }

   // type 0 wraps a State, any other type wraps a SecureTextFieldController
   @Override
   public final int transform(int codepoint, int index) {
      // The cast follows type, so a target of the wrong class for its type fails with
      // ClassCastException on the first call.
      return type == 0 ? ((Character) ((State) this.target).getValue()).charValue() : ((SecureTextFieldController) this.target).getCodepointTransformation().transform(codepoint, index);
   }
}
