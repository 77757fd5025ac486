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
    public static final ComposableLambda emailLabel = ComposableLambdaKt.composableLambdaInstance(1081256084, false, ContentsI.emailLabel);
    public static final ComposableLambda passwordLabel = ComposableLambdaKt.composableLambdaInstance(-373069197, false, ContentsI.passwordLabel);
    /**
     * ContentsI supplies twelve members and ContentsF six, while each of the other Contents
     * classes supplies one.
     */
    public static final ComposableLambda emailIcon = ComposableLambdaKt.composableLambdaInstance(-1827394478, false, ContentsZ.emailIcon);
    public static final ComposableLambda passwordIcon = ComposableLambdaKt.composableLambdaInstance(18125963, false, ContentsI.passwordIcon);
    public static final ComposableLambda loginProgress = ComposableLambdaKt.composableLambdaInstance(-1724097878, false, ContentsI.loginProgress);
    public static final ComposableLambda loginHeaderIcon = ComposableLambdaKt.composableLambdaInstance(828645577, false, ContentsD.loginHeaderIcon);
    public static final ComposableLambda menuIcon = ComposableLambdaKt.composableLambdaInstance(-597145169, false, ContentsI.menuIcon);
    public static final ComposableLambda loginLink = ComposableLambdaKt.composableLambdaInstance(1068728526, false, ContentsI.loginLink);
    public static final ComposableLambda proxyListProgress = ComposableLambdaKt.composableLambdaInstance(-1560365075, false, ContentsE.proxyListProgress);
    public static final ComposableLambda manualFormatHint = ComposableLambdaKt.composableLambdaInstance(328996356, false, ContentsF.manualFormatHint);
    public static final ComposableLambda registerLink = ComposableLambdaKt.composableLambdaInstance(-1611780717, false, ContentsF.registerLink);
    public static final ComposableLambda drawerCloseIcon = ComposableLambdaKt.composableLambdaInstance(191334180, false, ContentsM.drawerCloseIcon);
    public static final ComposableLambda proxyUsernameLabel = ComposableLambdaKt.composableLambdaInstance(1883388671, false, ContentsN.proxyUsernameLabel);
    public static final ComposableLambda proxyPasswordLabel = ComposableLambdaKt.composableLambdaInstance(-55150626, false, ContentsO.proxyPasswordLabel);
    public static final ComposableLambda drawerLogoutContent = ComposableLambdaKt.composableLambdaInstance(463678539, false, ContentsF.drawerLogoutContent);
    public static final ComposableLambda logoutDialogTitle = ComposableLambdaKt.composableLambdaInstance(657034935, false, ContentsP.logoutDialogTitle);
    public static final ComposableLambda guideDialogTitle = ComposableLambdaKt.composableLambdaInstance(1736576982, false, ContentsQ.guideDialogTitle);
    public static final ComposableLambda logoutConfirmLabel = ComposableLambdaKt.composableLambdaInstance(-1227372548, false, ContentsR.logoutConfirmLabel);
    public static final ComposableLambda logoutCancelLabel = ComposableLambdaKt.composableLambdaInstance(-848641805, false, ContentsS.logoutCancelLabel);
    public static final ComposableLambda appTitle = ComposableLambdaKt.composableLambdaInstance(2125830866, false, ContentsT.appTitle);
    public static final ComposableLambda connectButtonLabel = ComposableLambdaKt.composableLambdaInstance(-1816908687, false, ContentsU.connectButtonLabel);
    public static final ComposableLambda disconnectButtonLabel = ComposableLambdaKt.composableLambdaInstance(1305218032, false, ContentsF.disconnectButtonLabel);
    public static final ComposableLambda switchProxyButtonLabel = ComposableLambdaKt.composableLambdaInstance(-2059745380, false, ContentsV.switchProxyButtonLabel);
    public static final ComposableLambda cancelConnectButtonLabel = ComposableLambdaKt.composableLambdaInstance(-484187382, false, ContentsW.cancelConnectButtonLabel);
    public static final ComposableLambda proxyListHeader = ComposableLambdaKt.composableLambdaInstance(2101740444, false, ContentsX.proxyListHeader);
    public static final ComposableLambda myProxiesTabLabel = ComposableLambdaKt.composableLambdaInstance(1194124684, false, ContentsI.myProxiesTabLabel);
    public static final ComposableLambda buyProxyTabLabel = ComposableLambdaKt.composableLambdaInstance(1250938125, false, ContentsI.buyProxyTabLabel);
    public static final ComposableLambda manualTabLabel = ComposableLambdaKt.composableLambdaInstance(1307751566, false, ContentsY.manualTabLabel);
    public static final ComposableLambda licenseHeader = ComposableLambdaKt.composableLambdaInstance(-1064840818, false, ContentsF.licenseHeader);
    public static final ComposableLambda guideDialogIcon = ComposableLambdaKt.composableLambdaInstance(701044723, false, ContentsA.guideDialogIcon);
    public static final ComposableLambda manualProxyLabel = ComposableLambdaKt.composableLambdaInstance(890481765, false, ContentsI.manualProxyLabel);
    public static final ComposableLambda manualProxyPlaceholder = ComposableLambdaKt.composableLambdaInstance(2061690436, false, ContentsI.manualProxyPlaceholder);
    public static final ComposableLambda emptyProxyListText = ComposableLambdaKt.composableLambdaInstance(1586915428, false, ContentsF.emptyProxyListText);
    public static final ComposableLambda logoutDialogText = ComposableLambdaKt.composableLambdaInstance(2007712949, false, ContentsB.logoutDialogText);
    public static final ComposableLambda guideDialogText = ComposableLambdaKt.composableLambdaInstance(-175223088, false, ContentsC.guideDialogText);
    public static final ComposableLambda guideConfirmLabel = ComposableLambdaKt.composableLambdaInstance(-663271329, false, ContentsI.guideConfirmLabel);
    /**
     * Each key is written out per field, so renaming or reordering the fields leaves every key
     * unchanged.
     */
    public static final ComposableLambda stopButtonLabel = ComposableLambdaKt.composableLambdaInstance(602799456, false, ContentsI.stopButtonLabel);
}
