package com.obredor.gameapplication;

/** The example's steps for one job, played as the game's scripts would. */
final class RewardedAdSteps {
    private RewardedAdSteps() {
    }

    static void run(GameHost host, GameListeners game) throws Exception {
    }
}
