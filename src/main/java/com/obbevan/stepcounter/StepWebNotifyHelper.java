/*
 * Sends the step-support flag to the web layer only once both native init and web mount have been
 * reported, in either order. Each entry point stores its half in shared static flags and notifies
 * when the other half is already set. clearNotifyWeb resets all three flags.
 */
package com.obbevan.stepcounter;

import unnamed.WebEventNotifier;

public class StepWebNotifyHelper {
    private static boolean isWebDidMount = false;
    private static boolean isInitStep = false;
    private static boolean isSupportStep = false;

    public static void clearNotifyWeb() {
        isInitStep = false;
        isWebDidMount = false;
        isSupportStep = false;
    }

    public static void notifyWebAfterInit(boolean isInitStep, boolean isSupportStep) {
        StepWebNotifyHelper.isInitStep = isInitStep;
        StepWebNotifyHelper.isSupportStep = isSupportStep;
        if (StepWebNotifyHelper.isWebDidMount) {
            WebEventNotifier.notifyWeb("AppIsSupportStepTag", StepWebNotifyHelper.isSupportStep + "");
        }
    }

    public static void notifyWebAfterByWeb(boolean isDidMount) {
        isWebDidMount = isDidMount;
        // Both flags are needed, so a mount reported before init sends nothing here;
        // notifyWebAfterInit sends it later instead.
        if (isInitStep && isWebDidMount) {
            WebEventNotifier.notifyWeb("AppIsSupportStepTag", isSupportStep + "");
        }
    }
}
