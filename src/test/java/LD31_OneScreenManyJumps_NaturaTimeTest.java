/*
 * JUnit tests that run the Processing game sketch by hand against a 1000×830 Java2D surface and
 * check its state fields and screen pixels. setUp seeds random() and noise() before setup() so
 * that enemy placement repeats from run to run. Helpers fake key events by writing the applet's
 * key fields before calling its handlers, and they step frames by calling draw() directly. Most
 * tests call start() first, because Enter is what leaves the menu. They then park Laser[0] away
 * from the square, or onto it, so that a laser only kills when the test means it to.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import processing.core.PApplet;
import processing.core.PGraphicsJava2D;

/** Drives the sketch as Processing's loop does: setup() once, then draw() a frame at a time. Needs an X server. */
public class LD31_OneScreenManyJumps_NaturaTimeTest {
  final LD31_OneScreenManyJumps_NaturaTime game = new LD31_OneScreenManyJumps_NaturaTime();

  @Before
  public void setUp() {
    // The surface is opened with beginDraw() before setup(), so drawing done in setup() lands in
    // the pixels that the first test reads back with get().
    PGraphicsJava2D g = new PGraphicsJava2D();
    g.setParent(game);
    g.setPrimary(true);
    g.setSize(1000, 830);
    game.g = g;
    g.beginDraw();
    game.randomSeed(31);
    game.noiseSeed(31);
    game.setup();
  }

  void frames(int n) { for (int i = 0; i < n; i++) game.draw(); }

  /**
   * Fields are set before the handler runs because the handlers read key, keyCode and keyPressed
   * from the applet rather than taking arguments.
   */
  void press(int key, int keyCode) {
    game.key = (char) key; game.keyCode = keyCode; game.keyPressed = true;
    game.keyPressed();
  }

  void release(int key, int keyCode) {
    game.key = (char) key; game.keyCode = keyCode; game.keyPressed = false;
    game.keyReleased();
  }

  void arrow(int keyCode, boolean down) {
    // Arrow keys arrive as key CODED with the arrow in keyCode, as Processing reports them.
    if (down) press(PApplet.CODED, keyCode); else release(PApplet.CODED, keyCode);
  }

  /**
   * Enter is held for exactly one frame, so the game starts inside a draw() call, and the release
   * comes after it.
   */
  void start() { press(PApplet.ENTER, PApplet.ENTER); frames(1); release(PApplet.ENTER, PApplet.ENTER); }

  /** Holds a laser still at pos: it only hits what overlaps it there. */
  void park(LD31_OneScreenManyJumps_NaturaTime.CLlaser laser, int pos) { laser.CLiPos = pos; laser.CLbSpeed = 0; }

  void assertPlayerAt(int x, int y) {
    assertEquals("x", x, game.iPlayerX);
    assertEquals("y", y, game.iPlayerY);
  }

  /** Whether black text crosses row y of the screen's middle. */
  boolean writtenOn(int y) {
    // Only opaque pure black counts, scanned from x 200 to 799.
    for (int x = 200; x < 800; x++) if (game.get(x, y) == 0xFF000000) return true;
    return false;
  }

  @Test
  public void setupLoadsTheMediaAndTheMenuWaitsForEnter() {
    assertEquals(1000, game.width);
    assertEquals(830, game.height);
    assertEquals(900, game.PIfloor.width); assertEquals(730, game.PIfloor.height);
    assertEquals(50, game.PIedge.width); assertEquals(50, game.PIedge.height);
    assertEquals(100, game.PIenemy.width); assertEquals(50, game.PIenemy.height);
    assertNotEquals("the two kinds of block look alike", game.PIenemy.get(0, 0), game.PIenemy.get(50, 0));
    assertSame(game.PFnulshock, game.g.textFont);
    assertEquals("the floor is drawn", game.PIfloor.get(0, 0), game.get(60, 60));
    assertTrue("the title is written", writtenOn(110));

    // Without Enter, five frames leave the clock at 0 and the player dead, which is how the menu
    // state shows.
    frames(5);
    assertEquals("no game before Enter", 0, game.iMillis);
    assertTrue(game.Bdead);
  }

  @Test
  public void enterBeginsAGameAndArrowsHeldInTheMenuDoNotCarryIntoIt() {
    // Right is held before Enter, yet after the start the square is still at its spawn of 468,568.
    arrow(PApplet.RIGHT, true);
    frames(3);
    assertEquals(0, game.iMillis);

    start();
    assertTrue(game.iMillis > 0);
    assertFalse(game.Bdead);
    assertEquals(1, game.bLevel);
    assertEquals(1, game.bEnemy);
    assertNotNull(game.Laser[0]);
    frames(1);
    assertPlayerAt(468, 568);
  }

  @Test
  public void arrowsMoveFourPixelsAFrameOnBothAxesInsideTheFloor() {
    start();
    park(game.Laser[0], 930);
    arrow(PApplet.UP, true); arrow(PApplet.LEFT, true);
    frames(10);
    // Ten frames at 4 px per axis: 468−40 = 428 and 568−40 = 528.
    assertPlayerAt(428, 528);
    arrow(PApplet.LEFT, false);
    frames(10);
    // With only Up held, just y moves: 528−40 = 488.
    assertPlayerAt(428, 488);
    arrow(PApplet.LEFT, true);
    frames(150);
    // 150 more frames would carry the square far past the top-left, so it is clamped at 50,50.
    assertPlayerAt(50, 50);

    arrow(PApplet.UP, false); arrow(PApplet.LEFT, false);
    arrow(PApplet.DOWN, true); arrow(PApplet.RIGHT, true);
    frames(10);
    arrow(PApplet.RIGHT, false);
    frames(10);
    // Down and Right take 50,50 to 90,90, then Down alone adds 40 to y, giving 90,130.
    assertPlayerAt(90, 130);

    // The laser moves to 50, which is behind the square's x path from 90 to the right edge.
    park(game.Laser[0], 50);
    arrow(PApplet.RIGHT, true);
    frames(250);
    assertPlayerAt(918, 748);
    frames(1);
    // One frame later the square is still at its far clamp of 918,748, so the bound holds.
    assertPlayerAt(918, 748);
    assertFalse(game.Bdead);
  }

  @Test
  public void aJumpGrowsAndShrinksTheSquareAndNothingHitsItInTheAir() {
    press(' ', 32);
    assertFalse("no jump when dead", game.Bjump);
    start();
    park(game.Laser[0], 930);

    press(' ', 32);
    assertEquals(0xFF7A59CC, game.clrPlayer);
    frames(30);
    // Thirty frames grow the size from 32 to 92, 2 per frame, while the corner moves up-left by 1
    // per frame (468−30 = 438), which keeps the square centred on 484,584.
    assertEquals(92, game.bZoom);
    assertPlayerAt(438, 538);
    press(PApplet.CODED, PApplet.CONTROL); // refused mid-jump: the jump still lands on its 60th frame
    // At 450 the vertical laser crosses the grown square, which spans 438 to 530, yet it must not
    // kill while airborne.
    park(game.Laser[0], 450);
    LD31_OneScreenManyJumps_NaturaTime.CLblock homing = game.new CLblock(true);
    homing.CLiX = 440; homing.CLiY = 540;
    homing.BlockRush(7, 17);
    // Lined up with the square by x, the block would charge, so a small drift shows that the jump
    // suppresses charging.
    assertTrue("a homing block wanders while the square is in the air", Math.abs(homing.CLiY - 540) < 15);
    LD31_OneScreenManyJumps_NaturaTime.CLlaser beam = game.new CLlaser(false);
    park(beam, 560);
    // The horizontal beam at 560 likewise overlaps the airborne square without a kill.
    beam.LaserMove();
    frames(29);
    assertFalse("hit in the air", game.Bdead);
    park(game.Laser[0], 930);
    frames(1);
    assertFalse(game.Bjump);
    // On landing, size, colour and spawn position all return to their ground values.
    assertEquals(32, game.bZoom);
    assertEquals(0xFF0094CC, game.clrPlayer);
    assertPlayerAt(468, 568);

    press(PApplet.CODED, PApplet.CONTROL);
    assertTrue("Ctrl jumps", game.Bjump);
  }

  @Test
  public void shiftRaisesTheLevelAtOnceUpTo15() {
    start();
    // The timer is zeroed so the assertion below can tell that a Shift release rewrote it.
    game.iMillisInter = 0;
    // Shift acts on release: three releases go from level 1 to 4.
    for (int i = 0; i < 3; i++) release(PApplet.CODED, PApplet.SHIFT);
    assertEquals(4, game.bLevel);
    assertEquals("a block at level 4", 13, game.bEnemy);
    assertFalse(game.Block[0].CLBhoming);
    assertTrue("the level timer restarts", game.millis() - game.iMillisInter < 1000);

    for (int i = 0; i < 11; i++) release(PApplet.CODED, PApplet.SHIFT);
    LD31_OneScreenManyJumps_NaturaTime.CLblock last = game.Block[7];
    // At level 15 a further release changes nothing, and Block[7] keeps the same object, so no
    // block is rebuilt at the cap.
    release(PApplet.CODED, PApplet.SHIFT);
    assertEquals(15, game.bLevel);
    assertEquals(87, game.bEnemy);
    assertSame(last, game.Block[7]);
  }

  @Test
  public void enterAfterShiftingToLevel15InTheMenuStartsAGameThatRuns() {
    // Shift works in the menu too, and Enter afterwards keeps the raised level with its 87
    // enemies.
    for (int i = 0; i < 15; i++) release(PApplet.CODED, PApplet.SHIFT);
    start();
    frames(1);
    assertEquals(15, game.bLevel);
    assertEquals(87, game.bEnemy);
  }

  @Test
  public void enemiesShiftedInAfterAGameKeepClearOfWhereTheNextGameStarts() {
    start();
    park(game.Laser[0], 930);
    arrow(PApplet.UP, true); arrow(PApplet.LEFT, true);
    // 150 frames drive the square into the 50,50 corner, where Laser[0] is then parked to kill it.
    frames(150);
    arrow(PApplet.UP, false); arrow(PApplet.LEFT, false);
    park(game.Laser[0], 50);
    frames(2);
    assertEquals("hit in the corner", 0, game.iMillis);

    for (int i = 0; i < 15; i++) release(PApplet.CODED, PApplet.SHIFT);
    start();
    for (LD31_OneScreenManyJumps_NaturaTime.CLlaser laser : game.Laser) {
      // Vertical beams (CLBside true) are measured from the spawn x of 468 and horizontal ones
      // from the spawn y of 568.
      assertTrue("a beam spawned in the no-gank zone", Math.abs(laser.CLiPos - (laser.CLBside ? 468 : 568)) > 150);
    }
  }

  @Test
  public void tenSecondsAfterTheLastLevelUpTheLevelRises() {
    start();
    frames(1);
    assertEquals(1, game.bLevel);
    // Moving the timer back 10000 ms stands for ten seconds passing without waiting.
    game.iMillisInter -= 10000;
    frames(1);
    assertEquals(2, game.bLevel);
    assertEquals(2, game.bEnemy);
    assertFalse(game.Laser[1].CLBside);
  }

  @Test
  public void lasersTurnAtTheirBoundsAndKillWhatTheyOverlap() {
    start();
    LD31_OneScreenManyJumps_NaturaTime.CLlaser laser = game.new CLlaser(false);
    // At speed 5 heading down from 53, the laser stops at the lower bound of 50, then turns and
    // reaches 55 on the next call.
    laser.CLiPos = 53; laser.CLbSpeed = 5; laser.CLBdir = false;
    laser.LaserMove();
    assertEquals(50, laser.CLiPos);
    laser.LaserMove();
    assertEquals(55, laser.CLiPos);
    // A horizontal beam stops at 760 going up and then turns back to 755.
    laser.CLiPos = 757; laser.CLBdir = true;
    laser.LaserMove();
    assertEquals(760, laser.CLiPos);
    laser.LaserMove();
    assertEquals(755, laser.CLiPos);

    // A vertical beam's upper bound is 930 instead.
    laser.CLBside = true; laser.CLiPos = 927; laser.CLBdir = true;
    laser.LaserMove();
    assertEquals(930, laser.CLiPos);
    laser.CLiPos = 52; laser.CLBdir = false;
    laser.LaserMove();
    assertEquals(50, laser.CLiPos);
    assertFalse(game.Bdead);

    laser.CLBside = false; laser.CLbSpeed = 0;
    // A beam at 568−20 or 568+33 misses the square at y 568, while 568+32 kills it.
    laser.CLiPos = 568 - 20;
    laser.LaserMove();
    laser.CLiPos = 568 + 33;
    laser.LaserMove();
    assertFalse("a beam beside the square", game.Bdead);
    laser.CLiPos = 568 + 32;
    laser.LaserMove();
    assertTrue(game.Bdead);
  }

  @Test
  public void blocksStayOnTheFloorKillOnContactAndHomingOnesCharge() {
    start();
    LD31_OneScreenManyJumps_NaturaTime.CLblock homing = game.new CLblock(true);
    // At x 459 the block is lined up with the square's column, so it charges 15 px toward it, from
    // y 100 to 115.
    homing.CLiX = 468 - 9; homing.CLiY = 100;
    homing.BlockRush(7, 17);
    assertEquals(459, homing.CLiX);
    assertEquals("charges down at the square", 115, homing.CLiY);
    // With the block at y 588, inside the square's row, it charges left by 15 instead.
    homing.CLiX = 800; homing.CLiY = 568 + 20;
    homing.BlockRush(7, 17);
    assertEquals("charges left at the square", 785, homing.CLiX);
    assertEquals(588, homing.CLiY);
    homing.CLiX = 100; homing.CLiY = 100;
    homing.BlockRush(7, 17);
    assertTrue("wanders when not lined up", Math.abs(homing.CLiX - 100) < 15 && Math.abs(homing.CLiY - 100) < 15);
    assertFalse(game.Bdead);

    LD31_OneScreenManyJumps_NaturaTime.CLblock block = game.new CLblock(false);
    // The block sits 49 px up-left of the square, so only corners overlap, and that still kills.
    block.CLiX = 468 - 49; block.CLiY = 568 - 49;
    block.CLbSpeedX = 0; block.CLbSpeedY = 0;
    block.BlockDetect();
    assertTrue("a corner touching the square", game.Bdead);

    block.CLiX = 50; block.CLiY = 729;
    // Started at the bottom-left, 3000 random moves never leave x in [50,900) or y in [50,730).
    for (int i = 0; i < 3000; i++) {
      block.BlockMove(0, 10);
      assertTrue(block.CLiX >= 50 && block.CLiX < 900 && block.CLiY >= 50 && block.CLiY < 730);
    }
  }

  @Test
  public void aHitEndsTheGameWithTheTimeSurvivedAsScore() throws InterruptedException {
    start();
    // About 1.2 s alive should score about 12 tenths, and the assertion allows ±1 for timing.
    Thread.sleep(1200);
    park(game.Laser[0], 470);
    frames(1);
    assertTrue(game.Bdead);
    // The score is computed and drawn on the frame after the hit, and that same frame resets the
    // clock, level and enemy count to the menu's zeros.
    frames(1);
    assertEquals("tenths of a second", 12, game.iScore, 1);
    assertTrue("the score is shown", writtenOn(190));
    assertEquals("back to the menu", 0, game.iMillis);
    assertEquals(0, game.bLevel);
    assertEquals(0, game.bEnemy);

    frames(5);
    assertEquals(0, game.iMillis);
    // A second Enter starts a fresh game at level 1 with one enemy.
    start();
    assertFalse(game.Bdead);
    assertEquals(1, game.bLevel);
    assertEquals(1, game.bEnemy);
  }
}
