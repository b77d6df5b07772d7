// Drawing routines for the stage select, intro, result, banner, cloud, countdown and
// stage-number screens.
public final class EnemyAttack {
    public GameEffects effects;

    private void drawStageSelect() {
        GameScreen.blinkTick++;
        if (GameScreen.blinkTick > 100000) GameScreen.blinkTick = 1;
        GameScreen.drawImage(GameScreen.centerX - 20 * (GameScreen.stageNumber - 1), GameScreen.screenHeight / 2 - GameScreen.stageYOffsets[GameScreen.stageNumber - 1] + 15, GameEffects.stageTrack);
        if (GameScreen.blinkTick / 2 % 2 == 0) GameScreen.drawImage(GameScreen.centerX, GameScreen.screenHeight / 2 - 3 + 15, GameEffects.stageCursor);
        drawButton(2, GameScreen.centerX, GameScreen.screenHeight / 2 - 3 - 60 + 15 + 0, 160, 70, 8);
        GameScreen.selectFont(0);
        effects.logic.loadText((GameScreen.stageNumber - 1) * 2 + GameScreen.textIndexOffset, 2, effects.dialogs);
        effects.dialogs.layout(effects.logic.getText(2, 0, effects.dialogs), 140, (GameScreen.fontHeight + 2) * 4, null, null);
        GameScreen.drawTextBox(GameScreen.graphics, effects.dialogs, GameScreen.font, GameScreen.centerX - 70, (GameScreen.screenHeight >> 1) - 70, -1, -1, 0);
    }

    public final void drawIntro() {
        GameScreen.clearScreen();
        if (GameScreen.introFrame == 1) effects.playEffect(2, false);
        if (GameScreen.introFrame <= 27) drawFlakes();
        if (GameScreen.introFrame < 19) GameScreen.drawImage(192, 56, GameEffects.introImages[GameScreen.introAnimFrames[GameScreen.introFrame % 6]]);
        else if (GameScreen.introFrame < 23) GameScreen.drawImage(192, 56, GameEffects.introImages[(GameScreen.introFrame - 19 + 4)]);
        if (GameScreen.introFrame >= 23 && GameScreen.introFrame <= 27) {
            GameScreen.drawImage(0, GameScreen.screenHeight - 245 + 3 * (GameScreen.animTick / 2 % 2), GameEffects.introImages[8]);
            GameScreen.drawImage(31, GameScreen.screenHeight - 48 + 3 * (GameScreen.animTick / 2 % 2), GameEffects.introImages[11]);
            GameScreen.drawImage(-3, GameScreen.screenHeight - 70 + 3 * (GameScreen.animTick / 2 % 2), GameEffects.introImages[13]);
            GameScreen.drawImage(((GameScreen.centerX) + 32 + GameScreen.shakeOffsets[(GameScreen.animTick % 5)][0] - 20), (((GameScreen.screenHeight / 2) - 59) + GameScreen.shakeOffsets[(GameScreen.animTick % 5)][1]), GameEffects.introPuffLarge);
            GameScreen.drawImage(((GameScreen.centerX) + 17 + GameScreen.shakeOffsets[(4 - (GameScreen.animTick % 5))][0] - 20), (((GameScreen.screenHeight / 2) - 34) + GameScreen.shakeOffsets[(4 - (GameScreen.animTick % 5))][1]), GameEffects.introPuffSmall);
        }
        if (GameScreen.introFrame > 27) {
            GameScreen.drawImage(0, GameScreen.screenHeight - 249, GameEffects.introImages[8]);
        }
        if (GameScreen.introFrame > 27 && GameScreen.introFrame < 30) {
            GameScreen.drawImage(10, GameScreen.screenHeight - 235, GameEffects.introImages[9]);
        } else if (GameScreen.introFrame >= 30) {
            GameScreen.drawImage(10, GameScreen.screenHeight - 235, GameEffects.introImages[9]);
        }
        if (GameScreen.introFrame > 29 && GameScreen.introFrame < 33) {
            GameScreen.drawImage(0, GameScreen.screenHeight - 255, GameEffects.introImages[10]);
        } else if (GameScreen.introFrame >= 33) {
            GameScreen.drawImage(0, GameScreen.screenHeight - 255, GameEffects.introImages[10]);
            drawResultPanel2();
            if (GameScreen.introFrame == 33) GameScreen.resultReady = true;
        }
        if (GameScreen.introFrame < 50) GameScreen.introFrame++;
    }

    // Draws one digit; place counts from the right, type picks the digit sheet.
    private static void drawLabelSprite(int type, int digit, int x, int y, int place) { switch (type) { case 1: GameScreen.drawRegion(x - 13 * place, y + 22, GameEffects.bigDigits[0], digit * 12, 0, 12, 22); break; case 2: GameScreen.drawRegion(x - 13 * place, y + 22, GameEffects.bigDigits[1], digit * 12, 0, 12, 22); break; case 3: GameScreen.drawRegion(x - 13 * place, y + 22, GameEffects.largeGlyphs[0], digit * 13, 0, 13, 24); break; default: GameScreen.drawRegion(x - 7 * place, y + 12, GameEffects.smallDigits[0], digit * 6, 0, 6, 12); } }

    // Draws value right-aligned so that its last digit ends at xPos.
    private void drawNumber(int value, int xPos, int yPos, int type) {
        int digits = 0;
        if (value == 0) { drawLabelSprite(type, 0, xPos, yPos, 1); return; }
        for (int temp = value; temp > 0; temp /= 10) { digits++; }
        int remaining = value;
        for (int place = digits; place > 0; place--) {
            if (place != digits || remaining / MathUtil.pow10(place - 1) != 0)
                if (place != digits && (remaining / MathUtil.pow10(place - 1)) == 0) drawLabelSprite(type, 0, xPos, yPos, place);
                else drawLabelSprite(type, remaining / MathUtil.pow10(place - 1), xPos, yPos, place);
            remaining %= MathUtil.pow10(place - 1);
        }
    }

    private void drawResultPanel2() {
        GameScreen.setColorRgb(255, 255, 255);
        GameScreen.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        drawDividerLines(0);
        drawGridLines(0);
        GameScreen.drawImage(GameScreen.centerX - 49, 10, GameEffects.resultTitle);
        GameScreen.drawImage(GameScreen.centerX, 60, GameEffects.stageLabel);
        if (((GameScreen.stageNumber - 1) / 10) != 0) GameScreen.drawRegion((GameScreen.centerX + 13) + 13 * 2, 60, GameEffects.smallDigits[0], ((GameScreen.stageNumber - 1) / 10) * 6, 0, 6, 12);
        GameScreen.drawRegion((GameScreen.centerX + 13) + 13 * 3, 60, GameEffects.smallDigits[0], ((GameScreen.stageNumber - 1) % 10) * 6, 0, 6, 12);
        GameScreen.drawImage(5, 86, GameEffects.rowDivider);
        GameScreen.drawImage(5, 111, GameEffects.rowDivider);
        GameScreen.drawImage(5, 136, GameEffects.rowDivider);
        GameScreen.drawImage(18, 73, GameEffects.labels[11]);
        GameScreen.drawImage(18, 111, GameEffects.largeGlyphs[1]);
        GameScreen.drawImage(18, 121, GameEffects.labels[13]);
        GameScreen.drawImage(18, 148, GameEffects.labels[5]);
        GameScreen.drawImage(5, 183, GameEffects.rowDivider);
        if (GameScreen.gameMode != 0 && GameScreen.gameMode != 5) {
            GameScreen.drawImage(18, 166, GameEffects.labels[5]);
            GameScreen.drawImage(11 + GameEffects.labels[5].image.getWidth() + 3, 193, GameEffects.labels[1]);
        } else {
            GameScreen.drawImage(18, 176, GameEffects.labels[1]);
            GameScreen.drawImage(11 + GameEffects.labels[1].image.getWidth() + 3, 183, GameEffects.labels[5]);
        }
        if (GameScreen.introFrame >= 35) {
            drawNumber(GameScreen.ratePercent, GameScreen.screenWidth - 30, 63, 1);
            GameScreen.drawImage((GameScreen.screenWidth - 35), 85, GameEffects.bigDigits[2]);
        }
        if (GameScreen.introFrame >= 40) drawNumber(GameScreen.hitCount, GameScreen.screenWidth - 5, 88, 1);
        if (GameScreen.introFrame >= 45) {
            drawNumber(GameScreen.bonusCount, GameScreen.screenWidth - 5, 116, 1);
            GameScreen.drawImage(GameScreen.screenWidth - 75, 138, GameEffects.icons[4]);
            GameScreen.drawImage(GameScreen.screenWidth - 68, 138, GameEffects.bonusIcon);
        }
        if (GameScreen.introFrame >= 50) drawNumber(GameScreen.stageScore, GameScreen.screenWidth - 5, 143, 2);
        if (GameScreen.introFrame >= 50) drawNumber(GameScreen.totalScore, GameScreen.screenWidth - 5, 168, 2);
        GameScreen.drawImage(3, GameScreen.screenHeight - GameEffects.softKeys[0].getHeight(), GameEffects.softKeys[0]);
    }

    public final void drawFrame() { if (GameScreen.playPhase == 0) { drawCountdown(); return; } drawScreen(); }

    private static void drawBannerA() { GameScreen.clearScreen(); GameScreen.drawImage(GameScreen.screenWidth / 2 - GameEffects.bannerA.getWidth() / 2, GameScreen.screenHeight / 2 - GameEffects.bannerA.getHeight() / 2, GameEffects.bannerA); }

    private static void drawBannerB() { GameScreen.clearScreen(); GameScreen.drawImage(GameScreen.screenWidth / 2 - GameEffects.bannerB.getWidth() / 2, GameScreen.screenHeight / 2 - GameEffects.bannerB.getHeight() / 2, GameEffects.bannerB); }

    private static void drawBannerC() { GameScreen.clearScreen(); GameScreen.drawImage(GameScreen.screenWidth / 2 - GameEffects.bannerC.getWidth() / 2, GameScreen.screenHeight / 2 - GameEffects.bannerC.getHeight() / 2, GameEffects.bannerC); }

    private static void drawCloud(int x, int y) { int unusedIndex = 0; GameScreen.drawImage(x, y, GameEffects.cloudParts[2]); for (int step = 0; step < GameScreen.screenWidth / 9; ++step) GameScreen.drawImage(x + 36+step * 9, y - 28 - step * 4, GameEffects.cloudParts[3]); GameScreen.drawImage(x, y, GameEffects.cloudParts[0]); for (int step = 0; step < GameScreen.screenWidth / 30; ++step) GameScreen.drawImage(x + 44+step * 30, y - 64 - step * 30, GameEffects.cloudParts[1]); }

    private static void drawCloudVariant(int x, int y) { int unusedIndex = 0; GameScreen.drawImage(x, y, GameEffects.cloudParts[5]); for (int step = 0; step < GameScreen.screenWidth / 9; ++step) GameScreen.drawImage(x + 36+step * 9, y - 28 - step * 4, GameEffects.cloudParts[3]); GameScreen.drawImage(x, y, GameEffects.cloudParts[4]); for (int step = 0; step < GameScreen.screenWidth / 30; ++step) GameScreen.drawImage(x + 44+step * 30, y - 64 - step * 30, GameEffects.cloudParts[1]); }

    private void drawCountdown() { GameScreen.idleTicks = 0; GameScreen.clearScreen(); drawPanel(38); if (GameScreen.animTick < 2) { drawCloud(GameScreen.screenWidth / 2 + GameScreen.cloudPath[0][0], 91 + GameScreen.cloudPath[0][1]); return; } if (GameScreen.animTick < 10) { if (GameScreen.animTick % 2 == 1) effects.playEffect(14, false); GameScreen.drawImage(GameScreen.screenWidth / 2, 91, GameEffects.countdownImages[0]); GameScreen.setColor(0xffffff); if (GameScreen.animTick < 6) { GameScreen.drawLine(GameScreen.screenWidth / 2 - 80, 91 + GameScreen.cloudPath[GameScreen.animTick - 2][1], GameScreen.screenWidth / 2 - 45, 91); drawGridLines(38); drawCloud(GameScreen.screenWidth / 2 + GameScreen.cloudPath[GameScreen.animTick - 2][0], 91 + GameScreen.cloudPath[GameScreen.animTick - 2][1]); } else { GameScreen.drawLine(GameScreen.screenWidth / 2 - 80, 91 + GameScreen.cloudPath[3][1], GameScreen.screenWidth / 2 - 45, 91); drawGridLines(38); drawCloud(GameScreen.screenWidth / 2 + GameScreen.cloudPath[3][0], 91 + GameScreen.cloudPath[3][1]); } return; } if (GameScreen.animTick < 12) { GameScreen.drawImage(GameScreen.screenWidth / 2, 91, GameEffects.countdownImages[0]); GameScreen.drawImage(GameScreen.screenWidth / 2, 91, GameEffects.countdownImages[1]);
    drawCloud(GameScreen.screenWidth / 2 + GameScreen.cloudPath[4][0], 117 + GameScreen.cloudPath[4][1] - 26); return; } if (GameScreen.animTick < 14) { GameScreen.drawImage(GameScreen.screenWidth / 2 + 2, 93, GameEffects.countdownImages[0]); GameScreen.drawImage(GameScreen.screenWidth / 2 + 2, 93, GameEffects.countdownImages[1]); GameScreen.drawImage(GameScreen.screenWidth / 2, 91, GameEffects.countdownImages[0]); GameScreen.drawImage(GameScreen.screenWidth / 2, 91, GameEffects.countdownImages[1]); return; } if (GameScreen.animTick < 26) { GameScreen.boostLevel = 100; updatePlayer(); GameScreen.setColor(0xffffff); GameScreen.drawLine(0, 82 + GameScreen.cloudPath[(GameScreen.animTick - 14) / 4 + 5][1] - 60, 200, GameScreen.screenHeight);
    drawGridLines(38); GameScreen.drawImage(GameScreen.screenWidth / 2 + 2, 93, GameEffects.countdownImages[0]); GameScreen.drawImage(GameScreen.screenWidth / 2 + 2, 93, GameEffects.countdownImages[1]); GameScreen.drawImage(GameScreen.screenWidth / 2, 91, GameEffects.countdownImages[0]); GameScreen.drawImage(GameScreen.screenWidth / 2, 91, GameEffects.countdownImages[1]); if (GameScreen.animTick % 2 == 0) { drawCloud(GameScreen.screenWidth / 2 + GameScreen.cloudPath[(GameScreen.animTick - 14) / 4 + 5][0], 62 + GameScreen.cloudPath[(GameScreen.animTick - 14) / 4 + 5][1] - 36); } else { effects.playEffect(14, false); drawCloud(GameScreen.screenWidth / 2 + GameScreen.cloudPath[(GameScreen.animTick - 14) / 4 + 5][0] - 30, 62 + GameScreen.cloudPath[(GameScreen.animTick - 14) / 4 + 5][1] + 2 - 36); } return; } if (GameScreen.animTick < 29) { if (GameScreen.animTick == 28) effects.playEffect(0, false); GameScreen.drawImage(GameScreen.screenWidth / 2 + 2, 93, GameEffects.countdownImages[0]); GameScreen.drawImage(GameScreen.screenWidth / 2 + 2, 93, GameEffects.countdownImages[1]); GameScreen.drawImage(GameScreen.screenWidth / 2, 91, GameEffects.countdownImages[0]); GameScreen.drawImage(GameScreen.screenWidth / 2, 91, GameEffects.countdownImages[1]); updatePlayer(); return; } GameScreen.boostLevel = 0; GameScreen.drawImage(GameScreen.screenWidth / 2 + 2, 93, GameEffects.countdownImages[0]); GameScreen.drawImage(GameScreen.screenWidth / 2 + 2, 93, GameEffects.countdownImages[1]); GameScreen.drawImage(GameScreen.screenWidth / 2, 91, GameEffects.countdownImages[0]); GameScreen.drawImage(GameScreen.screenWidth / 2, 91, GameEffects.countdownImages[1]); updatePlayer(); if (GameScreen.animTick > 31 && GameScreen.animTick % 10 < 5) GameScreen.graphics.drawImage(GameEffects.countdownImages[2].image, GameScreen.screenWidth - GameEffects.countdownImages[2].image.getWidth() >> 1, GameScreen.screenHeight - 30, 20); GameScreen.drawImage(GameScreen.screenWidth / 2 - 40, GameScreen.screenHeight - 10, GameEffects.countdownImages[3]); }

    private static void drawStageNumberText() {
        Object image = null;
        GameScreen.clearScreen();
        String s = new StringBuffer("StageNumber : [ ").append(GameScreen.stageNumber).append(" ]").toString();
        GameScreen.drawString(30, GameScreen.screenHeight / 4, s);
    }
}
