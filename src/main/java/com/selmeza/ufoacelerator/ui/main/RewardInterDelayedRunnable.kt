/*
 * Adds one hour to the stored remaining seconds, recomputes millisUntilFinish, clears
 * isNeedReward, hides the reward loading and restarts the timer display.
 */
package com.selmeza.ufoacelerator.ui.main

internal class RewardInterDelayedRunnable (
        private val listener: RewardInterInitListener
    ) : Runnable {

    override fun run() {

        if (listener.activity.pbProxy1 != null) {
            listener.activity.keyStorage.countSeconds = listener.activity.keyStorage.countSeconds + 60 * 60

            // Example: 120 seconds stored becomes 3720, giving 3,720,000 milliseconds.
            listener.activity.millisUntilFinish = listener.activity.keyStorage.countSeconds.toLong() * 1000

            listener.activity.isNeedReward = false
            listener.activity.hideRewardLoading()
            listener.activity.timer?.cancel()
            listener.activity.showTimer()
        }

    }
}
