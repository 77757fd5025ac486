/*
 * Holds thirty-seven ComposableLambda singletons, each built once at class initialisation by
 * wrapping a content object taken from one of the Contents classes. Every wrapper pairs its
 * content with a fixed integer key and passes false as the tracked flag of
 * composableLambdaInstance. The Compose runtime identifies each lambda by that key, not by the
 * field name. Callers share these instances instead of building a new wrapper each time.
 */
package unnamed;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class ComposableLambdas {
    /**
     * Static final fields are initialised top to bottom on first access to the class, so each
     * wrapper reads its Contents field at that moment and keeps that object for the life of the
     * class. Every field here uses a different key, and a new entry needs a key not already in the
     * list.
     */
    public static final ComposableLambda composable1 = ComposableLambdaKt.composableLambdaInstance(1081256084, false, ContentsI.e);
    public static final ComposableLambda composable2 = ComposableLambdaKt.composableLambdaInstance(-373069197, false, ContentsI.f);
    /**
     * ContentsI supplies twelve members and ContentsF six, while each of the other Contents
     * classes supplies only its b member.
     */
    public static final ComposableLambda composable3 = ComposableLambdaKt.composableLambdaInstance(-1827394478, false, ContentsZ.b);
    public static final ComposableLambda composable4 = ComposableLambdaKt.composableLambdaInstance(18125963, false, ContentsI.m);
    public static final ComposableLambda composable5 = ComposableLambdaKt.composableLambdaInstance(-1724097878, false, ContentsI.n);
    public static final ComposableLambda composable6 = ComposableLambdaKt.composableLambdaInstance(828645577, false, ContentsD.b);
    public static final ComposableLambda composable7 = ComposableLambdaKt.composableLambdaInstance(-597145169, false, ContentsI.o);
    public static final ComposableLambda composable8 = ComposableLambdaKt.composableLambdaInstance(1068728526, false, ContentsI.p);
    public static final ComposableLambda composable9 = ComposableLambdaKt.composableLambdaInstance(-1560365075, false, ContentsE.b);
    /**
     * Field numbers do not follow member letters: composable10, 11, 15, 22, 29 and 33 take
     * ContentsF e through j in that order.
     */
    public static final ComposableLambda composable10 = ComposableLambdaKt.composableLambdaInstance(328996356, false, ContentsF.e);
    public static final ComposableLambda composable11 = ComposableLambdaKt.composableLambdaInstance(-1611780717, false, ContentsF.f);
    public static final ComposableLambda composable12 = ComposableLambdaKt.composableLambdaInstance(191334180, false, ContentsM.b);
    public static final ComposableLambda composable13 = ComposableLambdaKt.composableLambdaInstance(1883388671, false, ContentsN.b);
    public static final ComposableLambda composable14 = ComposableLambdaKt.composableLambdaInstance(-55150626, false, ContentsO.b);
    public static final ComposableLambda composable15 = ComposableLambdaKt.composableLambdaInstance(463678539, false, ContentsF.g);
    public static final ComposableLambda composable16 = ComposableLambdaKt.composableLambdaInstance(657034935, false, ContentsP.b);
    public static final ComposableLambda composable17 = ComposableLambdaKt.composableLambdaInstance(1736576982, false, ContentsQ.b);
    public static final ComposableLambda composable18 = ComposableLambdaKt.composableLambdaInstance(-1227372548, false, ContentsR.b);
    public static final ComposableLambda composable19 = ComposableLambdaKt.composableLambdaInstance(-848641805, false, ContentsS.b);
    public static final ComposableLambda composable20 = ComposableLambdaKt.composableLambdaInstance(2125830866, false, ContentsT.b);
    public static final ComposableLambda composable21 = ComposableLambdaKt.composableLambdaInstance(-1816908687, false, ContentsU.b);
    public static final ComposableLambda composable22 = ComposableLambdaKt.composableLambdaInstance(1305218032, false, ContentsF.h);
    public static final ComposableLambda composable23 = ComposableLambdaKt.composableLambdaInstance(-2059745380, false, ContentsV.b);
    public static final ComposableLambda composable24 = ComposableLambdaKt.composableLambdaInstance(-484187382, false, ContentsW.b);
    public static final ComposableLambda composable25 = ComposableLambdaKt.composableLambdaInstance(2101740444, false, ContentsX.b);
    /**
     * composable26, 27, 31, 32, 36 and 37 take ContentsI g through l, after composable1, 2, 4, 5,
     * 7 and 8 took e, f and m through p.
     */
    public static final ComposableLambda composable26 = ComposableLambdaKt.composableLambdaInstance(1194124684, false, ContentsI.g);
    public static final ComposableLambda composable27 = ComposableLambdaKt.composableLambdaInstance(1250938125, false, ContentsI.h);
    public static final ComposableLambda composable28 = ComposableLambdaKt.composableLambdaInstance(1307751566, false, ContentsY.b);
    public static final ComposableLambda composable29 = ComposableLambdaKt.composableLambdaInstance(-1064840818, false, ContentsF.i);
    public static final ComposableLambda composable30 = ComposableLambdaKt.composableLambdaInstance(701044723, false, ContentsA.b);
    public static final ComposableLambda composable31 = ComposableLambdaKt.composableLambdaInstance(890481765, false, ContentsI.i);
    public static final ComposableLambda composable32 = ComposableLambdaKt.composableLambdaInstance(2061690436, false, ContentsI.j);
    public static final ComposableLambda composable33 = ComposableLambdaKt.composableLambdaInstance(1586915428, false, ContentsF.j);
    public static final ComposableLambda composable34 = ComposableLambdaKt.composableLambdaInstance(2007712949, false, ContentsB.b);
    public static final ComposableLambda composable35 = ComposableLambdaKt.composableLambdaInstance(-175223088, false, ContentsC.b);
    public static final ComposableLambda composable36 = ComposableLambdaKt.composableLambdaInstance(-663271329, false, ContentsI.k);
    /**
     * Each key is written out per field, so renaming or reordering the fields leaves every key
     * unchanged.
     */
    public static final ComposableLambda composable37 = ComposableLambdaKt.composableLambdaInstance(602799456, false, ContentsI.l);
}
