import processing.core.PApplet;
import processing.core.PFont;
import processing.core.PImage;

public class LD31_OneScreenManyJumps_NaturaTime extends PApplet {

//Score => Time shifted
int iScore = 0;
int iMillis = 0;
int iMillisInter = 0;

byte bEnemy = 0; //Lazer = 1, Block = 10
byte bLevel = 0; //1 to 15

byte bButton = 0; //UDLR
boolean Bdead = true;

public void setup() {
  size(1000, 830); 
  noStroke();
 
  loadGraph();
  loadFonts();
  
  frameRate(50);

  AffBackground();
  
  Menu(true);
}

public void draw() {
  // iMillis is 0 only outside a game.
  if(iMillis > 0){
    if(Bdead) {Death();return;}
    //====TIMER====
    if (millis() - iMillisInter >= 10000 && bLevel < 15) {
      LevelUp();
    }
    
    //====EFFACE====
    EffAll();

    //====PLAYER====
    PlayerMove();
    
    //==========ENEMY==========
    EnemyMove();
    
    AffAll();
    
  } else if (keyPressed && key == ENTER) { Start(); }
}

/***************
 NON-GAME FUNCS
***************/
public void Menu(boolean title){ 
  fill(0);

  if(title) {
    textAlign(CENTER, TOP);
    textLeading(100);
    text("One Screen\nMany Jumps", 500, 60); }
  else {
    textSize(92);
    text("Score : " + iScore, 500, 150); }
    
  textSize(42);
  textLeading(45);
  text("Controls :\n\nArrows : Move\nCtrl or Space : Jump\nShift : Add difficulty\nEnter : Begin", 500, 370);
  
  textSize(16);
  text("By Pixel-Fern & Copperleaf - Ludum Dare 31 : Entire Game on One Screen", 500, 750);
}

public void Start(){
  // Clearing bButton stops arrows held in the menu from carrying into the game.
  iScore = 0; iMillis = millis(); bButton = 0;
  iPlayerX = 468; iPlayerY = 568; Bdead = false;
  
  LevelUp();
}

public void Death(){
  // Score is tenths of a second survived, e.g. 12345 ms gives 123. Clearing iMillis returns draw
  // to the menu branch, so Death runs once. The square goes back to its start once its spot is
  // redrawn, so enemies that Shift spawns in the menu keep their no-gank zone around it.
  iScore = (millis() - iMillis) / 100; iMillis = 0; bLevel = 0; bEnemy = 0;
  
  EffAll(); iPlayerX = 468; iPlayerY = 568;
  Menu(false);
}

/**************
 GAME INPUTS
**************/
public void keyPressed() {
  // Jumping is refused mid-jump or when dead. The colour marks the airborne square.
  if ((key == ' ' || keyCode == CONTROL) && !Bjump && !Bdead) { Bjump = true; clrPlayer = 0xFF7A59CC;}
  if (keyCode == UP) { bButton = (byte) (bButton | 8); }
  if (keyCode == DOWN) { bButton = (byte) (bButton | 4); }
  if (keyCode == LEFT) { bButton = (byte) (bButton | 2); }
  if (keyCode == RIGHT) { bButton = (byte) (bButton | 1); }
}

public void keyReleased() {
  // Each mask clears one bit and keeps the others: 7 drops UP (8), 11 drops DOWN (4), 13 drops
  // LEFT (2), 14 drops RIGHT (1).
  if(keyCode == UP) { bButton = (byte) (bButton & 7); }
  if(keyCode == DOWN) { bButton = (byte) (bButton & 11); }
  if(keyCode == LEFT) { bButton = (byte) (bButton & 13); }
  if(keyCode == RIGHT) { bButton = (byte) (bButton & 14); }
  // Shift levels up at once and restarts the 10 s level timer.
  if (keyCode == SHIFT && bLevel < 15) { LevelUp(); }
}

/***********
 ENEMY CLASS
***********/
// Sizes match the spawns in LevelUp: 7 lasers and 8 blocks over 15 levels.
CLlaser[] Laser = new CLlaser[7]; 
CLblock[] Block = new CLblock[8];

class CLlaser{
  int CLiPos; byte CLbSpeed;
  boolean CLBside; boolean CLBdir;

  CLlaser(boolean side){    
    CLBside = side;
    if(!CLBside) {
      do{ CLiPos = floor(random(50, 760)); //Clipos = enemy pos
      }while(iPlayerY + bZoom >= CLiPos - 150 && iPlayerY <= CLiPos + 200); //Defines a no-gank zone : 200 px above and 150px below
    } else {
      do{ CLiPos = floor(random(50, 930)); //Clipos = enemy pos
      }while(iPlayerX + bZoom >= CLiPos - 150 && iPlayerX <= CLiPos + 200); //Defines a no-gank zone : 200 px on the left and 150px on the right
    }
    
    // Speed is 2..5 px per frame, and the direction is a coin flip.
    CLbSpeed = (byte) floor(random(2,6)); 
    CLBdir = parseBoolean(floor(random(2)));
  }
  
  public void LaserMove(){
    if(!CLBside){ //Vertical
      if(!CLBdir){ CLiPos = CLiPos - CLbSpeed; if(CLiPos <= 50) { CLiPos = 50; CLBdir = true; } }
      else { CLiPos = CLiPos + CLbSpeed; if(CLiPos >= 760) { CLiPos = 760; CLBdir = false; } }
      
      // Hit when the square overlaps the 20 px thick beam.
      if(!Bjump && iPlayerY + bZoom >= CLiPos && iPlayerY < CLiPos + 20) { Bdead = true; }
      
    } else { //Horizontal
      if(!CLBdir){ CLiPos = CLiPos - CLbSpeed; if(CLiPos <= 50) { CLiPos = 50; CLBdir = true; } }
      else { CLiPos = CLiPos + CLbSpeed; if(CLiPos >= 930) { CLiPos = 930; CLBdir = false; } }
      
      if(!Bjump && iPlayerX + bZoom >= CLiPos && iPlayerX < CLiPos + 20) { Bdead = true; }
    }
  }
}

class CLblock{
  int CLiX; int CLiY; float CLfNoiseX;
  byte CLbSpeedX; byte CLbSpeedY;
  boolean CLBhoming;
  
  CLblock(boolean homing){
    do{ CLiX = floor(random(50, 900));
        CLiY = floor(random(50, 730));
    } while(iPlayerX + bZoom >= CLiX - 100 && iPlayerX <= CLiX + 150 && iPlayerY + bZoom >= CLiY - 100 && iPlayerY <= CLiY + 150); //Defines a no-gank zone : 100px on the left, 150 px on the right, 100px above and 150px below
    
    CLfNoiseX = 0; 
    CLBhoming = homing;
  }
  
  public void BlockMove(float seedX, float seedY){
    // noise is centred at 0.5 and scaled by 10, then truncated by the byte cast, giving a few px
    // per frame either way. Separate seeds per block and axis keep the blocks' paths apart.
    CLbSpeedX = (byte) ((noise(CLfNoiseX, seedX) - 0.5f) * 10);
    CLbSpeedY = (byte) ((noise(CLfNoiseX, seedY) - 0.5f) * 10); // - 0.5 for dual side movement, * 10 for speed
    CLfNoiseX = CLfNoiseX + 0.01f;
    
    BlockDetect();
  }
  public void BlockDetect(){
    // A move on an axis is dropped if it would push the 50 px block past the floor edge.
    if(CLiX + CLbSpeedX >= 50 && CLiX + CLbSpeedX < 900) { CLiX = CLiX + CLbSpeedX; }
    if(CLiY + CLbSpeedY >= 50 && CLiY + CLbSpeedY < 730) { CLiY = CLiY + CLbSpeedY; }
    
    if(!Bjump && iPlayerX + bZoom >= CLiX && iPlayerX < CLiX + 50 && iPlayerY + bZoom >= CLiY && iPlayerY < CLiY + 50) { Bdead = true; }
  }
  
  public void BlockRush(float seedX, float seedY){ //Tries to block the player on one axe
    if(!Bjump){
      // When the player lines up with the block's middle 30 px, the block charges at 15 px per
      // frame along that axis.
      if(iPlayerX + bZoom >= CLiX + 10 && iPlayerX <= CLiX + 40) {//If player detected in Y range
        if(iPlayerY < CLiY) {CLbSpeedY = -15;} else {CLbSpeedY = 15;}
        CLbSpeedX = 0;
        BlockDetect();
      } else if(iPlayerY + bZoom >= CLiY + 10 && iPlayerY <= CLiY + 40) { //If player detected in X range
        if(iPlayerX < CLiX) {CLbSpeedX = -15;} else {CLbSpeedX = 15;}
        CLbSpeedY = 0;
        BlockDetect();
      } else { BlockMove(seedX, seedY); }
    } else { BlockMove(seedX, seedY); }
  }
}

/************
 LEVEL CLASS
************/
public void LevelUp(){
  iMillisInter = millis(); bLevel++;
  // Cap at 15, the last spawn: a call past it spawns nothing more.
  if(bLevel == 16) { bLevel = 15; return; }
  
  switch(bLevel){
    case 1:
      Laser[0] = new CLlaser(true); bEnemy++; break; 
    case 2:
      Laser[1] = new CLlaser(false); bEnemy++; break;
    case 3:
      Laser[2] = new CLlaser(true); bEnemy++; break;      
    case 4:
      Block[0] = new CLblock(false); bEnemy += 10; break;
    case 5:
      Laser[3] = new CLlaser(false); bEnemy++; break;      
    case 6:
      Block[1] = new CLblock(false); bEnemy += 10; break;
    case 7:
      Laser[4] = new CLlaser(true); bEnemy++; break;      
    case 8:
      Block[2] = new CLblock(true); bEnemy += 10; break;
    case 9:
      Laser[5] = new CLlaser(false); bEnemy++; break;      
    case 10:
      Block[3] = new CLblock(false); bEnemy += 10; break;
    case 11:
      Block[4] = new CLblock(true); bEnemy += 10; break;
    case 12:
      Laser[6] = new CLlaser(true); bEnemy++; break;      
    case 13:
      Block[5] = new CLblock(false); bEnemy += 10; break;
    case 14:
      Block[6] = new CLblock(true); bEnemy += 10; break;
    case 15:
      Block[7] = new CLblock(true); bEnemy += 10; break; 
  }
}

/**********************************
 GRAPHICS & MEDIA
**********************************/

//====Init variables====
//Player :
byte bZoom = 32; //32 classic
boolean Bjump = false; //If there's a jump going on
boolean Btop = false; //If the player is at the top of the jump (only used in jump)
int iPlayerX = 468; // ~ middle
int iPlayerY = 568; // ~ middle
int clrPlayer = 0xFF0094CC;

//Media :
PImage PIfloor; PImage PIedge; PImage PIenemy;
PFont PFnulshock;

//Player Controls :
public void PlayerMove() {
    if ((bButton & 8) == 8) { CanMove(false, -4); }
    if ((bButton & 4) == 4) { CanMove(false, 4); }
    if ((bButton & 2) == 2) { CanMove(true, -4); }
    if ((bButton & 1) == 1) { CanMove(true, 4); }
    
    // A jump grows the square 2 px per frame from 32 to 92 and back, 60 frames in all, about 1.2 s
    // at 50 fps. Shifting the position 1 px per frame keeps it centred. Collisions are skipped
    // while Bjump is set.
    if (Bjump) {
      if (!Btop) {
        bZoom = (byte)(bZoom + 2);
        iPlayerX--;
        iPlayerY--;
        if (bZoom == 92) { Btop = true; }
      } else {
        bZoom = (byte)(bZoom - 2);
        iPlayerX++;
        iPlayerY++;
        if (bZoom == 32) { Bjump = false; Btop = false; clrPlayer = 0xFF0094CC;}
      }
    }
}

public void CanMove(boolean horizontal, int delta){
  // (bZoom-32)/2 undoes the jump's centring shift, so the clamp applies to the resting 32 px
  // square: y stays in 50..748 and x in 50..918, i.e. inside the floor.
  if(!horizontal && delta < 0) { if(iPlayerY + (bZoom-32)/2 >= 50 - delta) { iPlayerY = iPlayerY + delta; } else { iPlayerY = 50 - (bZoom-32)/2; } }
  else if(!horizontal && delta > 0) { if(iPlayerY + (bZoom-32)/2 <= 748 - delta) { iPlayerY = iPlayerY + delta; } else { iPlayerY = (748 - (bZoom-32)/2); } }
  else if(horizontal && delta < 0) { if(iPlayerX + (bZoom-32)/2 >= 50 - delta) { iPlayerX = iPlayerX + delta; } else { iPlayerX = 50 - (bZoom-32)/2; } }
  else { if(iPlayerX + (bZoom-32)/2 <= 918 - delta) { iPlayerX = iPlayerX + delta; } else { iPlayerX = (918 - (bZoom-32)/2); } }
}

public void EnemyMove(){
  // Cases deliberately fall through, so level N moves every enemy spawned at levels 1 to N. Each
  // case must match the LevelUp case that created that enemy, or it hits a null slot.
  switch(bLevel) { //Logic : Let the 2nd to 15th cases find the 1st case and then do its own job
    case 15:
      Block[7].BlockRush(7, 17); //intellectual block
    case 14:
      Block[6].BlockRush(6, 16); //intellectual block
    case 13:
      Block[5].BlockMove(5, 15);
    case 12:
      Laser[6].LaserMove();
    case 11:
      Block[4].BlockRush(4, 14); //intellectual block
    case 10: 
      Block[3].BlockMove(3, 13);
    case 9:
      Laser[5].LaserMove();
    case 8:
      Block[2].BlockRush(2, 12); //intellectual block
    case 7:
      Laser[4].LaserMove();
    case 6:
      Block[1].BlockMove(1, 11);
    case 5:
      Laser[3].LaserMove();
    case 4:
      Block[0].BlockMove(0, 10);
    case 3:
      Laser[2].LaserMove();
    case 2:
      Laser[1].LaserMove();
    case 1:
      Laser[0].LaserMove();
    break;
  }
}


public void loadGraph(){
  PIfloor = loadImage("Images/floor.png");
  PIedge = loadImage("Images/edge.png");
  PIenemy = loadImage("Images/enemy.png");
}
  
public void loadFonts(){
  PFnulshock = createFont("Font/nulshock.ttf", 92);
  textFont(PFnulshock);
}

public void AffBackground(){
  image(PIfloor, 50, 50);
  copy(PIedge, 0, 49, 50, 1, 0, 50, 50, 730);
  copy(PIedge, 0, 49, 50, 1, 1000, 50, -50, 730);
  copy(PIedge, 49, 0, 1, 50, 50, 0, 900, 50);
  copy(PIedge, 49, 0, 1, 50, 50, 830, 900, -50);
  
  image(PIedge, 0, 0);
  copy(PIedge, 0, 0, 50, 50, 1000, 0, -50, 50);
  copy(PIedge, 0, 0, 50, 50, 1000, 830, -50, -50);
  copy(PIedge, 0, 0, 50, 50, 0, 830, 50, -50);
}

public void EffAll(){
  
  image(PIfloor, 50, 50);
  
  // The floor redraw erases the last frame. A jumping square wider than the gap can spill onto the
  // border, so only the strip and corners it may have covered are redrawn. 858 is 950-92 and 688
  // is 780-92.
  if (iPlayerX < 50) { copy(PIedge, 0, 49, 50, 1, 0, iPlayerY, 50, bZoom); } 
  else if(iPlayerX > 858) { copy(PIedge, 0, 49, 50, 1, 1000, iPlayerY, -50, bZoom); }
  if(iPlayerY < 50){ 
    copy(PIedge, 49, 0, 1, 50, iPlayerX, 0, bZoom, 50); 
    image(PIedge, 0, 0); copy(PIedge, 0, 0, 50, 50, 1000, 0, -50, 50);
  }
  else if(iPlayerY > 688){ 
    copy(PIedge, 49, 0, 1, 50, iPlayerX, 830, bZoom, -50);
    copy(PIedge, 0, 0, 50, 50, 1000, 830, -50, -50);
    copy(PIedge, 0, 0, 50, 50, 0, 830, 50, -50);
  }
}

public void AffAll(){
  // bEnemy counts lasers in its units digit and blocks in its tens, e.g. 37 means 7 lasers and 3
  // blocks. The maximum is 87, which still fits a byte.
  for(int i=0; i < bEnemy % 10; i++){
    if(!Laser[i].CLBside) {
      fill(0xFFFF0000); rect(50, Laser[i].CLiPos, 900, 20);
      fill(0xFFB00000); rect(51, Laser[i].CLiPos + 1, 898, 18);
    }else {
      fill(0xFFFF0000); rect(Laser[i].CLiPos, 50, 20, 730);
      fill(0xFFB00000); rect(Laser[i].CLiPos+1, 51, 18, 728);
    }
  } 
  for(int i=0; i < bEnemy / 10; i++){
    if(!Block[i].CLBhoming) {copy(PIenemy, 0, 0, 50, 50, Block[i].CLiX, Block[i].CLiY, 50, 50);}
    else {copy(PIenemy, 50, 0, 50, 50, Block[i].CLiX, Block[i].CLiY, 50, 50);}
  }
  fill(clrPlayer); rect(iPlayerX, iPlayerY, bZoom, bZoom);
}

  static public void main(String[] passedArgs) {
    String[] appletArgs = new String[] { "LD31_OneScreenManyJumps_NaturaTime" };
    if (passedArgs != null) {
      PApplet.main(concat(appletArgs, passedArgs));
    } else {
      PApplet.main(appletArgs);
    }
  }
}
