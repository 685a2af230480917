/*
 * A freshly started emulator shows the tutorial DanceScene, which this test drives through stages
 * 0 to 3 with keys, then answers choice 145 and expects the main menu at the bottom of the screen
 * stack.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** A fresh phone: splash, the first-run tutorial (DanceScene), then the main menu. */
public class StartupTest {
    @Test
    public void firstRunPlaysTheTutorialThenShowsTheMainMenu() throws Exception {
        Emulator.start();
        Emulator.waitForTop(DanceScene.class);
        final DanceScene tutorial = (DanceScene) Emulator.top();
        // Stage 0 only advances on repeated '5' presses.
        while (tutorial.stage == 0) {
            Emulator.key('5');
        }
        while (tutorial.stage == 1) {
            // Each press is the arrow the tutorial expects at its current step.
            Emulator.key(Emulator.ARROW_KEYS[tutorial.expected[tutorial.step]]);
        }
        assertEquals(2, tutorial.stage);
        // Waits until the clock is within 100 ms of the end of the hit window, so the next '5'
        // still lands inside it.
        Emulator.waitFor("the hit window", new Emulator.Condition() {
            public boolean met() {
                return tutorial.now >= tutorial.startTime + tutorial.hitWindow - 100;
            }
        });
        Emulator.key('5');
        assertEquals(3, tutorial.stage);
        // At most 20 presses to leave the scene.
        for (int i = 0; i < 20 && Emulator.top() == tutorial; i++) {
            Emulator.key('5');
        }
        assertEquals(1, GameCanvas.startStage);
        Emulator.choose(145);
        Emulator.waitFor("the main menu", new Emulator.Condition() {
            public boolean met() {
                return GameCanvas.screenStack.size() > 0 && GameCanvas.screenStack.elementAt(0) instanceof MainMenuScreen;
            }
        });
        assertTrue(GameCanvas.screenStack.size() <= 2);
    }
}
