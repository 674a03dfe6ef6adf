package com.obredor.gameapplication;

/** The example's steps for one job, played as the game's scripts would. */
final class ReportingSteps {
    private ReportingSteps() {
    }

    static void run(GameHost host, GameListeners game) throws Exception {
    }
}
