package com.obredor.gameapplication;

/** The example's steps for one job, played as the game's scripts would. */
final class PlayIconSteps {
    private PlayIconSteps() {
    }

    static void run(GameHost host, GameListeners game) throws Exception {
    }
}
