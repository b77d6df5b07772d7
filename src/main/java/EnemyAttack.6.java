public final class EnemyAttack {

  private void drawWeapon(int i) {
    short weapon = 0;
    switch (GameState.mode) {
      case 1:
        weapon = GameState.health;
        break;
      case 2:
        weapon = GameState.stageTwoCount;
        break;
      case 3:
        weapon = GameState.stageThreeCount;
        break;
      case 4:
      case 5:
      case 6:
        weapon = GameState.bonusStageCount;
        break;
      default:
        break;
    }

    Controls.setSlotValue(i, weapon);

    GameState.setColor(125,125, 125);
    GameState.drawBox(5, GameState.screenHeight - 55, GameState.panelWidth - 10,GameState.screenHeight - 25);

    //now draw the weapon count
    if (GameState.mode == 5 || GameState.mode == 6 || GameState.mode == 4)
      drawNumber(weapon,GameState.panelWidth - 10 - 0 + 4,GameState.screenHeight - 30 - 22, 2);
    else
      drawNumber(weapon,GameState.panelWidth - 10 - 0,GameState.screenHeight - 30 - 22, 2);

    return;
  }

  private static void drawCounter()
  {
    // display counter

    GameState.drawImage(GameState.screenWidth - 40,GameState.screenHeight - 28 + 6, MainCanvas.counterFrames[3]);
    GameState.drawImage(GameState.screenWidth - 40,GameState.screenHeight - 28 + 6, MainCanvas.counterFrames[2]);

    // digits are 12x22 cells taken from one of two digit strips
    if(GameState.counterStyle == 0){
      if(GameState.counter/100 != 0)
        GameState.drawRegion(GameState.screenWidth - 40-13*3,GameState.screenHeight - 22,MainCanvas.counterFrames[0], (GameState.counter/100)*12, 0, 12, 22);
      if( (GameState.counter/100 != 0 && GameState.counter/10 == 0) || (GameState.counter/10 > 0) )
        GameState.drawRegion(GameState.screenWidth - 40-13*2,GameState.screenHeight - 22, MainCanvas.counterFrames[0],((GameState.counter%100)/10)*12, 0,12,22);
      GameState.drawRegion(GameState.screenWidth - 40-13,GameState.screenHeight - 22, MainCanvas.counterFrames[0], (GameState.counter%10)*12, 0,12,22);
    } else {
      if(GameState.counter/100 != 0)
        GameState.drawRegion(GameState.screenWidth - 40-13*3,GameState.screenHeight - 22,MainCanvas.counterFrames[1], (GameState.counter/100)*12, 0, 12, 22);
      if( (GameState.counter/100 != 0 && GameState.counter/10 == 0) || (GameState.counter/10 > 0) )
        GameState.drawRegion(GameState.screenWidth - 40-13*2,GameState.screenHeight - 22, MainCanvas.counterFrames[1],((GameState.counter%100)/10)*12, 0, 12, 22);
      GameState.drawRegion(GameState.screenWidth - 40-13,GameState.screenHeight - 22, MainCanvas.counterFrames[1],(GameState.counter%10)*12, 0,12,22);
    }
  }

  private static void drawHealthBar()
  {
    int barlength;

    // create health bar
    barlength=(GameState.barWidth*GameState.health)/GameState.maxHealth;
    if(barlength > GameState.screenWidth-20) barlength = GameState.screenWidth-21;

    GameState.drawImage(5, GameState.screenHeight-15, MainCanvas.nowPosFrames[0]);
    GameState.drawImage(GameState.screenWidth-20, GameState.screenHeight-15,MainCanvas.nowPosFrames[2]);

    GameState.setColorRgb(0);
    GameState.fillBox(10, GameState.screenHeight-15, GameState.screenWidth-20, GameState.screenHeight-15+1);
    GameState.fillBox(10, GameState.screenHeight-15+6, GameState.screenWidth-20, GameState.screenHeight-15+7);

    GameState.setColorRgb(0xffffff);
    GameState.fillBox(10,GameState.screenHeight-15+2, GameState.screenWidth-20, GameState.screenHeight-15+5);

    GameState.setColor(181,186,181);
    GameState.fillBox(10,GameState.screenHeight-15+8, GameState.screenWidth-20, GameState.screenHeight-15+10);

    GameState.setColor(63,63,63);

    GameState.fillBox(7, GameState.screenHeight-15+2, barlength+5, GameState.screenHeight-15+5);

    GameState.drawImage(barlength+3+5, GameState.screenHeight-15+3,MainCanvas.nowPosFrames[3]);

    if(MainCanvas.timer==null)	//no pause
      if(GameState.showIndicator == 1)
        GameState.drawImage(GameState.screenWidth - 5, GameState.screenHeight - (GameState.frameCount%2)*3, MainCanvas.pointImage);

  }

  private static void drawFlakes()
  {

    if(GameState.level > 4)
    {

      if(GameState.mode == 3)
      {
        GameState.drawFrame(GameState.flakeX1, (GameState.screenHeight/3)+10, MainCanvas.effectSprites[5], 2);
        GameState.drawFrame(GameState.flakeX2, (GameState.screenHeight/3)-10, MainCanvas.effectSprites[5], 2);
        GameState.drawFrame(GameState.flakeX3, (GameState.screenHeight/3)+5, MainCanvas.effectSprites[5], 3);
        GameState.drawFrame(GameState.flakeX4, (GameState.screenHeight/3)-5, MainCanvas.effectSprites[5], 3);

        if(Controls.tickPhase()==1)
        {
          GameState.flakeX1-=3;
          GameState.flakeX2-=4;
          GameState.flakeX3-=1;
          GameState.flakeX4-=2;

          // wrap around to the right edge once off screen
          if(GameState.flakeX1 < -GameState.tileWidth)
            GameState.flakeX1 = (short)(GameState.screenWidth+GameState.tileWidth);
          if(GameState.flakeX2 < -GameState.tileWidth)
            GameState.flakeX2 = (short)(GameState.screenWidth+GameState.tileWidth);
          if(GameState.flakeX3 < -GameState.tileWidth)
            GameState.flakeX3 = (short)(GameState.screenWidth+GameState.tileWidth);
          if(GameState.flakeX4 < -GameState.tileWidth)
            GameState.flakeX4 = (short)(GameState.screenWidth+GameState.tileWidth);
        }
      }
      else
      {
        if(GameState.hudRaised == 1)
        {
          GameState.drawFrame(GameState.flakeX1, GameState.flakeY1-30, MainCanvas.effectSprites[5], 2);
          GameState.drawFrame(GameState.flakeX2, GameState.flakeY2-30, MainCanvas.effectSprites[5], 2);
          GameState.drawFrame(GameState.flakeX3, GameState.flakeY3-30, MainCanvas.effectSprites[5], 3);
          GameState.drawFrame(GameState.flakeX4, GameState.flakeY4-30, MainCanvas.effectSprites[5], 3);
        }
        else
        {
          GameState.drawFrame(GameState.flakeX1, GameState.flakeY1, MainCanvas.effectSprites[5], 2);
          GameState.drawFrame(GameState.flakeX2, GameState.flakeY2, MainCanvas.effectSprites[5], 2);
          GameState.drawFrame(GameState.flakeX3, GameState.flakeY3, MainCanvas.effectSprites[5], 3);
          GameState.drawFrame(GameState.flakeX4, GameState.flakeY4, MainCanvas.effectSprites[5], 3);
        }

        if(GameState.scrollHold == 0 && GameState.eventHold == 0 && GameState.menuHold == 0)
        {
          if(GameState.scrollDirection == 0)
          {
            if(Controls.tickPhase()==1)
            {
              GameState.flakeX1-=3;
              GameState.flakeX2-=4;
              GameState.flakeX3-=1;
              GameState.flakeX4-=2;

              if(GameState.flakeX1 < -GameState.tileWidth)
                GameState.flakeX1 = (short)(GameState.screenWidth+GameState.tileWidth);
              if(GameState.flakeX2 < -GameState.tileWidth)
                GameState.flakeX2 = (short)(GameState.screenWidth+GameState.tileWidth);
              if(GameState.flakeX3 < -GameState.tileWidth)
                GameState.flakeX3 = (short)(GameState.screenWidth+GameState.tileWidth);
              if(GameState.flakeX4 < -GameState.tileWidth)
                GameState.flakeX4 = (short)(GameState.screenWidth+GameState.tileWidth);
            }
          }
          else
          {
            if(Controls.tickPhase()==1)
            {
              GameState.flakeX1+=3;
              GameState.flakeX2+=4;
              GameState.flakeX3+=1;
              GameState.flakeX4+=2;

              // wrap around to the left edge once off screen
              if(GameState.flakeX1 > GameState.screenWidth)
                GameState.flakeX1 = (short)-GameState.tileWidth;
              if(GameState.flakeX2 > GameState.screenWidth)
                GameState.flakeX2 = (short)-GameState.tileWidth;
              if(GameState.flakeX3 > GameState.screenWidth)
                GameState.flakeX3 = (short)-GameState.tileWidth;
              if(GameState.flakeX4 > GameState.screenWidth)
                GameState.flakeX4 = (short)-GameState.tileWidth;
            }
          }
        }
      }

    }
  }


  private void drawWeatherLayer() {
    if (GameState.mode == 3) {
      if (GameState.frameCount % 8 < 4)
        GameState.drawFrame(0, (GameState.screenHeight / 4) + 10, MainCanvas.effectSprites[5], 4);
      else
        GameState.drawFrame(0, (GameState.screenHeight / 4) + 10, MainCanvas.effectSprites[5], 7);

      if (GameState.effectsOn == 1)
        drawFlakes();

    } else {

      if (GameState.level > 4)
      {
        if (GameState.frameCount % 8 < 4)
          GameState.drawFrame(0, (GameState.screenHeight / 5) + 10, MainCanvas.effectSprites[5], 4);
        else
          GameState.drawFrame(0, (GameState.screenHeight / 5) + 10, MainCanvas.effectSprites[5], 7);

        if (GameState.effectsOn == 1)
          drawFlakes();
      }
    }
  }

  private static void drawTile(int x, int y, int ref) {
    if (GameState.scrollDirection == 0) {
      if (GameState.tileColumn[(GameState.tileOffset + ref) % 15] == 3) {
        GameState.setMirror(1);
        GameState.drawFrame(x + GameState.tileWidth, y,
                MainCanvas.uiSprites[GameState.level], 5 * (GameState.frameCount % 2));
        GameState.setMirror(0);
        return;
      }
      else if (GameState.tileColumn[(GameState.tileOffset + ref) % 15] == 6) {
        if (ref == 1 && GameState.bridgeState < 3)
          GameState.drawFrame(x, y, MainCanvas.uiSprites[GameState.level], 11 - (GameState.bridgeState % 2));
        else
          GameState.drawFrame(x, y, MainCanvas.uiSprites[GameState.level], 4 + 5 * (GameState.frameCount % 2));
        return;
      }
      else if (GameState.tileColumn[(GameState.tileOffset + ref) % 15] != 0 && GameState.tileColumn[(GameState.tileOffset + ref) % 15] > 3) {
        GameState.drawFrame(x, y, MainCanvas.uiSprites[GameState.level], (GameState.tileColumn[(GameState.tileOffset + ref) % 15] - 2) + (5 * (GameState.frameCount % 2)));
        return;
      }

      else if (GameState.tileColumn[(GameState.tileOffset + ref) % 15] != 0 && GameState.tileColumn[(GameState.tileOffset + ref) % 15] < 3) {
        GameState.drawFrame(x, y, MainCanvas.uiSprites[GameState.level], (GameState.tileColumn[(GameState.tileOffset + ref) % 15] - 1) + (5 * (GameState.frameCount % 2)));
        return;
      }

    } else
    {
      if (GameState.tileColumn[(GameState.tileOffset + ref) % 15] == 1) {
        GameState.setMirror(1);
        GameState.drawFrame(x + GameState.tileWidth, y, MainCanvas.uiSprites[GameState.level], 5 * (GameState.frameCount % 2));
        GameState.setMirror(0);
        return;
      }
      else if (GameState.tileColumn[(GameState.tileOffset + ref) % 15] == 6) {
        if (ref == 1 && GameState.bridgeState < 3)
          GameState.drawFrame(x, y, MainCanvas.uiSprites[GameState.level], 11 - GameState.bridgeState % 2);
        else
          GameState.drawFrame(x, y, MainCanvas.uiSprites[GameState.level], 4 + 5 * (GameState.frameCount % 2));
        return;
      }
      else if (GameState.tileColumn[(GameState.tileOffset + ref) % 15] != 0 && GameState.tileColumn[(GameState.tileOffset + ref) % 15] > 3) {
        GameState.drawFrame(x, y, MainCanvas.uiSprites[GameState.level], (GameState.tileColumn[(GameState.tileOffset + ref) % 15] - 2) + (5 * (GameState.frameCount % 2)));
        return;
      }


      else if (GameState.tileColumn[(GameState.tileOffset + ref) % 15] == 2)
        GameState.drawFrame(x, y, MainCanvas.uiSprites[GameState.level], 1 + (5 * (GameState.frameCount % 2)));
      else if (GameState.tileColumn[(GameState.tileOffset + ref) % 15] == 3)
        GameState.drawFrame(x, y, MainCanvas.uiSprites[GameState.level], 5 * (GameState.frameCount % 2));
    }
  }

  private static void drawBubble(int dx,int dy,int i,int num)
  {
    int boss_id = 0;
    int tempChar;

    int n = (num+1)%48;
    tempChar = GameState.mapRows[0][num];

      // hide the bubble when a neighbouring map cell is 4 or at least 10
      if(GameState.mapRows[0][n] >= 10 || GameState.mapRows[0][(num+48-1)%48] >= 10 || GameState.mapRows[0][n] == 4 || GameState.mapRows[0][(num+48-1)%48] == 4)
        GameState.bubbleFlags[(GameState.bubbleOffset+i)%30] = 1;

      if(GameState.bubbleFlags[(GameState.bubbleOffset+i)%30] == 0)
     {
        // height of the bubble above the cell, in tiles
        if(tempChar == 10 || tempChar == 13)
          boss_id = 1;
        else if(tempChar == 11)
          boss_id = 3;
        else
          if(tempChar == 12 || tempChar == 18)
            boss_id = 5;
          else
          if(tempChar < 10)
            boss_id = 0;

        if(GameState.powerTimer > 0)
           GameState.drawImage(dx+GameState.tileHeight, dy-GameState.tileHeight*(boss_id+1),	MainCanvas.spFrames[6]);
        else
           GameState.drawImage(dx+GameState.tileHeight, dy-GameState.tileHeight*(boss_id+1),	MainCanvas.spFrames[(4-(GameState.level/5*2))+((GameState.frameCount/6)%2)]);
     }
  }

  private static void drawWaveRow(){
    int waveadj = 0;

    //draw row of waves 
    if(GameState.waveSlopes[GameState.waveStart] == 1)
      waveadj = 1;
    else if(GameState.waveSlopes[GameState.waveStart] == 3)
      waveadj = -1;

    if(GameState.waveSlopes[(GameState.waveStart+1)%30] == 1)
      GameState.waveTop = (short)(((GameState.waveBase+waveadj)*GameState.tileHeight)+(GameState.scrollX/2)+(GameState.tileHeight/6));
    else if(GameState.waveSlopes[(GameState.waveStart+1)%30] == 3)
      GameState.waveTop = (short)(((GameState.waveBase+waveadj)*GameState.tileHeight)-(GameState.scrollX/2)+(GameState.tileHeight/8));
    else
      GameState.waveTop = (short)(((GameState.waveBase+waveadj)*GameState.tileHeight));

    GameState.waveLevel = GameState.waveBase;

    for(int pl=0; pl<GameState.visibleColumns; pl++){

      if(GameState.waveSlopes[(GameState.waveStart+pl)%30] == 2)
        GameState.drawImage((pl * GameState.tileWidth) - GameState.scrollX,GameState.groundY - (GameState.waveLevel * GameState.tileHeight) + GameState.yOffset, MainCanvas.penFrames[(1 + (5 * (GameState.waveStart % 2)))]);
      else if(GameState.waveSlopes[(GameState.waveStart+pl)%30] == 1){
        GameState.setMirror(1);
        GameState.drawImage((pl * GameState.tileWidth) - GameState.scrollX + GameState.tileWidth,GameState.groundY - (GameState.waveLevel * GameState.tileHeight) + GameState.yOffset, MainCanvas.penFrames[(0 + (5 * (GameState.waveStart % 2)))]);
        GameState.setMirror(0);
        GameState.waveLevel += 1;
      }
      else if(GameState.waveSlopes[(GameState.waveStart+pl)%30] == 3){
        GameState.waveLevel -= 1;
        GameState.drawImage((pl * GameState.tileWidth) - GameState.scrollX,GameState.groundY - (GameState.waveLevel * GameState.tileHeight) + GameState.yOffset, MainCanvas.penFrames[(0 + (5 * (GameState.waveStart % 2)))]);
      }
    }
  }

  private static void drawMarkers()
  {
    //draw markers
    for(int pl=0; pl<GameState.visibleColumns; pl++)
      for(int o=0; o<6; o++)
      {
        if(GameState.markers[o][(GameState.waveStart+pl)%30] == 1)
          GameState.drawImage((pl * GameState.tileWidth) - GameState.scrollX + GameState.tileHeight, GameState.groundY - (GameState.tileHeight * o), MainCanvas.spFrames[2]);
        else if(GameState.markers[o][(GameState.waveStart+pl)%30] == 2)
          GameState.drawImage((pl * GameState.tileWidth) - GameState.scrollX + GameState.tileHeight, GameState.groundY - (GameState.tileHeight * o), MainCanvas.bg80Frames[3]);
        else if(GameState.markers[o][(GameState.waveStart+pl)%30] == 3)
          GameState.drawImage((pl * GameState.tileWidth) - GameState.scrollX + GameState.tileHeight, GameState.groundY - (GameState.tileHeight * o), MainCanvas.lifeFrames[1]);
      }
  }


}
