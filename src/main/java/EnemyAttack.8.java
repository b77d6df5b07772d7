public final class EnemyAttack {

    public MainCanvas renderer;

    // Draws the map object of type tile at (x, y) and applies its effect when the player reaches it
    private void drawObject(int x, int y, int tile,
                            int column) {
        // tiles from 100 up are collectible items, tile % 100 is the item slot
        if (GameState.playMode == 0 && tile >= 100 && column == 1
                && GameState.itemSlots[tile % 100] == 1) {
            GameState.collectedItem = (byte) (tile % 100);
            if (GameState.collectedItem == 9) {
                GameState.itemTimer = 100;
            }
            GameState.itemSlots[tile % 100] = 0;
            GameState.itemAnimStep = 4;
            renderer.loadTutorialText(true);
            GameState.itemAnimOn = 1;
            GameState.itemAnimFrame = 0;
            GameState.itemNotice = 1;
        }
        switch (tile) {
            case 81: // finish line
                if (GameState.playMode == 0) {
                    if (GameState.direction == 0) {
                        if (x <= GameState.screenWidth
                                && x >= GameState.screenWidth
                                - (GameState.tileSize * 2)) {
                            GameState.reachedGoal = 1;
                            if (GameState.boostMode != 0) {
                                GameState.boostMode = 0;
                                GameState.boostTimer = 0;
                                GameState.boostLevel = 0;
                                GameState.boostStopped = 1;
                            }
                        }
                    } else if (x <= GameState.tileSize
                            && x >= -GameState.tileSize) {
                        GameState.reachedGoal = 1;
                        if (GameState.boostMode != 0) {
                            GameState.boostMode = 0;
                            GameState.boostTimer = 0;
                            GameState.boostLevel = 0;
                            GameState.boostStopped = 1;
                        }
                    }
                }
                break;

            case 80: // turn-around marker
                GameState.drawSprite(x, y - GameState.tileSize * 2,
                        MainCanvas.effectSprites[GameState.vehicle], 8);
                if (x <= GameState.screenWidth / 2) {
                    GameState.setMirror(1);
                } else {
                    GameState.setMirror(0);
                }
                GameState.drawSprite(x + GameState.tileSize * GameState.direction,
                        y - GameState.tileSize * 2,
                        MainCanvas.effectSprites[GameState.vehicle], 9);
                GameState.setMirror(0);

                if (GameState.direction == 0) {
                    if (column > 2 && column < 7 && x < GameState.screenWidth) {
                        GameState.turning = 1;
                        GameState.turnTarget = (short) ((GameState.mapPos
                                + column) % 48);
                    }
                } else if (column > 2 && column < 7 && x > 0) {
                    GameState.turning = 1;
                    GameState.turnTarget = (short) ((GameState.mapPos + column) % 48);
                }
                break;

            case 10:
                if ((GameState.busyState == 0) && (GameState.boostMode == 0)
                        && (column == 1)
                        && ((GameState.attackState == 0) || (GameState.attackState == 2 && GameState.attackPhase != 3))) {
                    GameState.attackState = 1;
                    GameState.attackFrame = 0;
                    GameState.attackType = 1;
                    Controls.vibrate(0, 120);
                    MainCanvas.platform.startEffect(2);
                    renderer.playEffect(20, false);
                }
                GameState.drawSprite(x, y, MainCanvas.itemSprites[GameState.vehicle], 0);
                break;
            case 11:
                if ((GameState.busyState == 0) && (GameState.boostMode == 0)
                        && (column == 1)
                        && ((GameState.attackState == 0) || (GameState.attackState == 2 && GameState.attackCombo != 2))) {
                    renderer.playEffect(4, false);
                    GameState.attackState = 1;
                    GameState.attackFrame = 0;
                    GameState.attackType = 2;
                    Controls.vibrate(0, 120);
                    MainCanvas.platform.startEffect(2);
                }
                GameState.drawSprite(x, y - GameState.tileSize,
                        MainCanvas.itemSprites[GameState.vehicle], 0);
                GameState.drawSprite(x, y,
                        MainCanvas.itemSprites[GameState.vehicle], 1);
                break;

            case 12:
                if ((GameState.busyState == 0) && (GameState.boostMode == 0)
                        && (column == 1)
                        && ((GameState.attackState == 0) || (GameState.attackState == 2 && GameState.attackCombo != 3))) {
                    renderer.playEffect(4, false);
                    GameState.attackState = 1;
                    GameState.attackFrame = 0;
                    GameState.attackType = 2;
                    Controls.vibrate(0, 120);
                    MainCanvas.platform.startEffect(2);
                }
                GameState.drawSprite(x, y - (GameState.tileSize * 2),
                        MainCanvas.itemSprites[GameState.vehicle], 0);
                GameState.drawSprite(x, y - GameState.tileSize,
                        MainCanvas.itemSprites[GameState.vehicle], 1);
                GameState.drawSprite(x, y,
                        MainCanvas.itemSprites[GameState.vehicle], 1);
                break;

            case 13:
                if ((GameState.busyState == 0) && (GameState.boostMode == 0)
                        && (column == 1)
                        && ((GameState.attackState == 0) || (GameState.attackState == 2 && GameState.attackPhase != 3))) {
                    GameState.attackState = 1;
                    GameState.attackFrame = 0;
                    GameState.attackType = 0;
                    Controls.vibrate(0, 120);
                    MainCanvas.platform.startEffect(2);
                    renderer.playEffect(20, false);
                }
                GameState.drawSprite(x, y,
                        MainCanvas.itemSprites[GameState.vehicle], 2);
                break;

            case 14:
                if (column > 2) {
                    GameState.drawSprite(x, y
                                    - (GameState.frameCount / 3 % 2) * 2,
                            MainCanvas.itemSprites[GameState.vehicle], 3);
                } else {
                    GameState.drawSprite(x, y - (GameState.tileSize * 2),
                            MainCanvas.itemSprites[GameState.vehicle], 3);
                }
                break;

            case 15:
                if (GameState.direction == 0) {
                    if ((GameState.busyState == 0)
                            && (GameState.boostMode == 0)
                            && (column == 1)
                            && ((GameState.attackState == 0) || (GameState.attackState == 2 && GameState.attackPhase != 3))) {
                        renderer.playEffect(4, false);
                        GameState.attackState = 1;
                        GameState.attackFrame = 0;
                        GameState.attackType = 3;
                        Controls.vibrate(0, 120);
                        MainCanvas.platform.startEffect(2);
                    }
                    if ((column == 1 && GameState.attackState != 2)
                            || ((GameState.playMode == 3)
                            && (GameState.pointerX > (GameState.screenWidth / 2 - GameState.zoneWidth))
                            && (GameState.pointerX < (GameState.screenWidth / 2 + GameState.zoneWidth * 3)))) {
                        GameState.playerFrame = 0;
                        GameState.drawSprite(x, y,
                                MainCanvas.itemSprites[GameState.vehicle], 11);

                        GameState.drawSprite(x, y + GameState.tileSize,
                                MainCanvas.itemSprites[GameState.vehicle], 12);
                    } else {
                        GameState.drawSprite(x, y + GameState.tileSize,
                                MainCanvas.itemSprites[GameState.vehicle], 10);
                    }
                } else {
                    if (column == 1
                            && GameState.attackState == 0) {
                        renderer.playEffect(4, false);
                        GameState.attackState = 1;
                        GameState.attackFrame = 0;
                        GameState.attackType = 3;
                        Controls.vibrate(0, 120);
                        MainCanvas.platform.startEffect(2);
                    }
                    if (((GameState.playMode == 1 || GameState.playMode == 0) && column == 1)
                            || ((GameState.playMode == 3)
                            && (GameState.pointerX < GameState.screenWidth / 2 + GameState.zoneWidth)
                            && (GameState.pointerX > GameState.screenWidth / 2
                            - GameState.zoneWidth * 3))) {
                        GameState.playerFrame = 0;
                        GameState.drawSprite(x, y,
                                MainCanvas.itemSprites[GameState.vehicle], 11);

                        GameState.drawSprite(x, y + GameState.tileSize,
                                MainCanvas.itemSprites[GameState.vehicle], 12);
                    } else {
                        GameState.drawSprite(x, y + GameState.tileSize,
                                MainCanvas.itemSprites[GameState.vehicle], 10);
                    }
                }
                break;

            case 18:
                if (GameState.direction == 0) {
                    if ((GameState.busyState == 0) && (GameState.boostMode == 0)
                            && (column == 1)
                            && ((GameState.attackState == 0) || (GameState.attackState == 2) && GameState.attackCombo < 3)) {
                        renderer.playEffect(4, false);
                        GameState.attackState = 1;
                        GameState.attackFrame = 0;
                        GameState.attackType = 0;
                        Controls.vibrate(0, 120);
                        MainCanvas.platform.startEffect(2);
                    }
                    GameState.setMirror(GameState.frameCount % 2);
                    GameState.drawSprite(x
                                    + (GameState.tileSize - 1)
                                    * ((GameState.frameCount) % 2),
                            y - (GameState.tileSize * 2)
                                    + 3 * ((GameState.frameCount) % 2),
                            MainCanvas.itemSprites[GameState.vehicle], 8);
                    GameState.setMirror((GameState.frameCount + 1) % 2);
                    GameState.drawSprite(x
                                    + (GameState.tileSize - 1)
                                    * ((GameState.frameCount + 1) % 2),
                            y - GameState.tileSize,
                            MainCanvas.itemSprites[GameState.vehicle], 9);
                    GameState.setMirror(GameState.frameCount % 2);
                    GameState.drawSprite(x
                                    + (GameState.tileSize - 1)
                                    * ((GameState.frameCount) % 2), y,
                            MainCanvas.itemSprites[GameState.vehicle], 9);
                    GameState.setMirror(0);
                    GameState.flushDrawing();
                } else {
                    if (column == 1
                            && (GameState.attackState == 0 || (GameState.attackState == 2)
                            && GameState.attackCombo < 3)) {
                        renderer.playEffect(4, false);
                        GameState.attackState = 1;
                        GameState.attackFrame = 0;
                        GameState.attackType = 0;
                        Controls.vibrate(0, 120);
                        MainCanvas.platform.startEffect(2);
                    }
                    GameState.setMirror(GameState.frameCount % 2);
                    GameState.drawSprite(x
                                    + (GameState.tileSize - 1)
                                    * ((GameState.frameCount) % 2),
                            y - (GameState.tileSize * 2)
                                    + 3 * ((GameState.frameCount) % 2),
                            MainCanvas.itemSprites[GameState.vehicle], 8);
                    GameState.setMirror((GameState.frameCount + 1) % 2);
                    GameState.drawSprite(x
                                    + (GameState.tileSize - 1)
                                    * ((GameState.frameCount + 1) % 2), y
                                    - GameState.tileSize,
                            MainCanvas.itemSprites[GameState.vehicle], 9);
                    GameState.setMirror(GameState.frameCount % 2);
                    GameState.drawSprite(x
                                    + (GameState.tileSize - 1)
                                    * ((GameState.frameCount) % 2), y,
                            MainCanvas.itemSprites[GameState.vehicle], 9);
                    GameState.setMirror(0);
                }
                break;

            case 91:
            case 92:
            case 93:
            case 94:
            case 95:
            case 96:
                if (GameState.playMode == 0) {
                    MainCanvas.platform.selectItem(tile - 90);
                    MainCanvas.platform.setSelectionState(1);
                }
                break;

            default:
                break;
        }
    }

    // attackState: 0 = driving, 1 and 2 = attack animations
    private void updatePlayer() {
        if (GameState.direction == 0) { // player on the left side of the screen
            if (GameState.attackState == 0) {
                if (GameState.reachedGoal == 1 || GameState.exiting == 1) {
                    if (Controls.tickCounter() == 1) {
                        if ((MainCanvas.timer == null)
                                && (!MainCanvas.quitPending)
                                && GameState.exiting == 0) {
                            MainCanvas.timer = new SoundThread(
                                    13, false);
                            MainCanvas.timer.start();
                        } else {
                            if (MainCanvas.quitPending || GameState.exiting == 1) {
                                GameState.moveOffset += GameState.moveSpeed;
                            }
                        }
                    }
                    GameState.drawSprite(
                            GameState.tileSize + GameState.moveOffset,
                            GameState.playerY + (GameState.playerYOffset),
                            MainCanvas.playerSprites[GameState.vehicle],
                            GameState.playerFrame);

                    MainCanvas.platform.scroll();
                    // the player has left the screen
                    if (GameState.tileSize + GameState.moveOffset
                            > GameState.screenWidth) {
                        GameState.moveOffset = 0;
                        if (GameState.reachedGoal == 1) {
                            Controls.playMusic(3, false);

                            MainCanvas.quitPending = false;
                            renderer.loadTutorialText(false);
                            GameState.screen = 2;
                            renderer.setFrameDelay(100);
                            GameState.levelDone = 1;
                            GameState.exiting = 0;
                            GameState.comboCount = 0;
                            GameState.showResults = 1;
                            GameState.redrawAll = 1;
                            Controls.saveScore();
                            GameState.levelScore = (short) (GameState.distanceScore + GameState.coinScore + GameState.bonusScore);
                            GameState.totalScore += GameState.levelScore;
                            renderer.setFrameDelay(100);

                            GameState.running = false;
                            if (GameState.level == 0) {
                                GameState.screen = 0;
                                GameState.menuIndex = 8;
                                GameState.level = GameState.savedLevel;
                            } else {
                                if (GameState.level < 24) {
                                    GameState.level++;
                                    GameState.savedLevel = GameState.level;
                                } else {
                                    GameState.allCleared = 1;
                                }
                            }
                            Controls.saveProgress();
                        }

                        MainCanvas.platform.resetView();

                        GameState.redrawAll = 1;
                    }
                } else {
                    if (GameState.turning == 1) {
                        MainCanvas.platform.scroll();
                        if (GameState.vehicle > 2) {
                            if (GameState.vehicle == 3) {
                                GameState.moveOffset += GameState.moveSpeed;
                                GameState.drawSprite(
                                        GameState.tileSize - 7 + GameState.moveOffset,
                                        GameState.playerY + (GameState.playerYOffset),
                                        MainCanvas.playerSprites[GameState.vehicle],
                                        GameState.playerFrame);
                                if ((GameState.tileSize - 7 + GameState.moveOffset) >= (GameState.screenWidth - GameState.tileSize)
                                        || GameState.map[0][((GameState.mapPos + 1 + (GameState.moveOffset / GameState.tileSize)) % 48)] == 80) {
                                    Controls.onTurn();
                                    GameState.direction = (byte) (++GameState.direction % 2);
                                    GameState.moveOffset = 0;
                                    GameState.mapScroll = 0;
                                    GameState.mapPos = GameState.turnTarget;
                                    GameState.mapScroll = 0;
                                    GameState.turning = 0;
                                }
                            } else {
                                GameState.moveOffset += GameState.moveSpeed;
                                GameState.drawSprite(
                                        GameState.tileSize + GameState.moveOffset,
                                        GameState.playerY + (GameState.playerYOffset),
                                        MainCanvas.playerSprites[GameState.vehicle],
                                        GameState.playerFrame);
                                if ((GameState.tileSize + GameState.moveOffset) >= (GameState.screenWidth - GameState.tileSize)
                                        || GameState.map[0][((GameState.mapPos + 1 + (GameState.moveOffset / GameState.tileSize)) % 48)] == 80) {
                                    Controls.onTurn();
                                    GameState.direction = (byte) (++GameState.direction % 2);
                                    GameState.moveOffset = 0;
                                    GameState.mapScroll = 0;
                                    GameState.mapPos = GameState.turnTarget;
                                    GameState.mapScroll = 0;
                                    GameState.turning = 0;
                                }
                            }
                        } else {
                            GameState.moveOffset += GameState.moveSpeed;
                            GameState.drawSprite(
                                    GameState.playerX + GameState.moveOffset,
                                    GameState.playerY, MainCanvas.playerSprites[GameState.vehicle],
                                    GameState.playerFrame);
                            if ((GameState.playerX + GameState.moveOffset) >= (GameState.screenWidth - GameState.tileSize)
                                    || GameState.map[0][((GameState.mapPos + 1 + (GameState.moveOffset / GameState.tileSize)) % 48)] == 80) {
                                Controls.onTurn();
                                GameState.direction = (byte) (++GameState.direction % 2);
                                GameState.moveOffset = 0;
                                GameState.mapScroll = 0;
                                GameState.mapPos = GameState.turnTarget;
                                GameState.mapScroll = 0;
                                GameState.turning = 0;
                            }
                        }
                    } else {
                        if (GameState.vehicle > 2) {
                            if (GameState.vehicle == 3) {
                                GameState.drawSprite(
                                        GameState.tileSize - 7, GameState.playerY
                                                + (GameState.playerYOffset),
                                        MainCanvas.playerSprites[GameState.vehicle],
                                        GameState.playerFrame);
                            } else {
                                GameState.drawSprite(
                                        GameState.tileSize, GameState.playerY
                                                + (GameState.playerYOffset),
                                        MainCanvas.playerSprites[GameState.vehicle],
                                        GameState.playerFrame);
                            }

                        } else {
                            GameState.drawSprite(
                                    GameState.playerX, GameState.playerY
                                            + (GameState.playerYOffset),
                                    MainCanvas.playerSprites[GameState.vehicle],
                                    GameState.playerFrame);
                        }
                        if (GameState.boostLevel > 0) {
                            if (GameState.vehicle == 7) {
                                if (GameState.effectsEnabled == 1) {
                                    GameState.drawImage(
                                            GameState.tileSize,
                                            GameState.playerY + (GameState.playerYOffset),
                                            MainCanvas.maxSpriteFrames[GameState.frameCount % 2]);
                                }
                            }
                        }
                    }
                }

                if (GameState.animPaused == 0) {
                    GameState.playerFrame = (short) (GameState.frameCount % 8);
                }
            } else if (GameState.attackState == 1) {
                updateRingAttack();
            } else if (GameState.attackState == 2) {
                updateChargeAttack();
            }
        } else { // player on the right side of the screen
            if (GameState.attackState == 0) {
                if (GameState.reachedGoal == 1 || GameState.exiting == 1) {
                    if (Controls.tickCounter() == 1) {
                        if ((MainCanvas.timer == null)
                                && (!MainCanvas.quitPending)
                                && GameState.exiting == 0) {
                            MainCanvas.timer = new SoundThread(
                                    13, false);
                            MainCanvas.timer.start();
                        } else {
                            if (MainCanvas.quitPending || GameState.exiting == 1) {
                                GameState.moveOffset += GameState.moveSpeed;
                            }
                        }
                    }
                    GameState.drawSprite(
                            GameState.screenWidth
                                    - GameState.tileSize
                                    - GameState.moveOffset,
                            GameState.playerY + (GameState.playerYOffset),
                            MainCanvas.playerSprites[GameState.vehicle],
                            GameState.playerFrame);
                    MainCanvas.platform.scroll();
                    // the player has left the screen
                    if (GameState.screenWidth - GameState.tileSize - GameState.moveOffset < 0) {
                        GameState.moveOffset = 0;
                        if (GameState.reachedGoal == 1) {

                            Controls.playMusic(3, false);
                            MainCanvas.quitPending = false;
                            GameState.screen = 2;
                            Controls.saveScore();
                            GameState.levelDone = 1;
                            GameState.exiting = 0;
                            GameState.comboCount = 0;
                            GameState.showResults = 1;
                            GameState.redrawAll = 1;
                            renderer.setFrameDelay(100);
                            GameState.running = false;
                            GameState.levelScore = (short) (GameState.distanceScore + GameState.coinScore + GameState.bonusScore);
                            GameState.totalScore += GameState.levelScore;
                            if (GameState.level == 0) {
                                GameState.screen = 0;
                                GameState.menuIndex = 8;
                                GameState.level = GameState.savedLevel;
                            } else {
                                if (GameState.level < 24) {
                                    GameState.level++;
                                    GameState.savedLevel = GameState.level;
                                } else {
                                    GameState.level = 1;
                                }
                            }
                            Controls.saveProgress();
                        }
                        MainCanvas.platform.resetView();
                        GameState.redrawAll = 1;
                    }

                } else {
                    if (GameState.turning == 1) {
                        MainCanvas.platform.scroll();
                        if (GameState.vehicle > 2) {
                            if (GameState.vehicle == 3) {
                                GameState.moveOffset += GameState.moveSpeed;
                                GameState.drawSprite(
                                        GameState.screenWidth - GameState.tileSize - 7
                                                - GameState.moveOffset,
                                        GameState.playerY + (GameState.playerYOffset),
                                        MainCanvas.playerSprites[GameState.vehicle],
                                        GameState.playerFrame);
                                if ((GameState.tileSize - 7 + GameState.moveOffset) >= (GameState.screenWidth - GameState.tileSize)
                                        || GameState.map[0][((GameState.mapPos + 1 + (GameState.moveOffset / GameState.tileSize)) % 48)] == 80) {
                                    Controls.onTurn();
                                    GameState.direction = (byte) (++GameState.direction % 2);
                                    GameState.moveOffset = 0;
                                    GameState.mapScroll = 0;
                                    GameState.mapPos = GameState.turnTarget;
                                    GameState.mapScroll = 0;
                                    GameState.turning = 0;
                                }
                            } else {
                                GameState.moveOffset += GameState.moveSpeed;
                                GameState.drawSprite(
                                        GameState.screenWidth - GameState.tileSize
                                                - GameState.moveOffset, GameState.playerY
                                                + (GameState.playerYOffset),
                                        MainCanvas.playerSprites[GameState.vehicle],
                                        GameState.playerFrame);
                                if ((GameState.tileSize + GameState.moveOffset) >= (GameState.screenWidth - GameState.tileSize)
                                        || GameState.map[0][((GameState.mapPos + 1 + (GameState.moveOffset / GameState.tileSize)) % 48)] == 80) {
                                    Controls.onTurn();
                                    GameState.direction = (byte) (++GameState.direction % 2);
                                    GameState.moveOffset = 0;
                                    GameState.mapScroll = 0;
                                    GameState.mapPos = GameState.turnTarget;
                                    GameState.mapScroll = 0;
                                    GameState.turning = 0;
                                }
                            }
                        } else {
                            GameState.moveOffset += GameState.moveSpeed;
                            GameState.drawSprite(
                                    GameState.screenWidth - GameState.playerX
                                            - GameState.moveOffset,
                                    GameState.playerY,
                                    MainCanvas.playerSprites[GameState.vehicle],
                                    GameState.playerFrame);
                            if ((GameState.playerX + GameState.moveOffset) >= (GameState.screenWidth - GameState.tileSize)
                                    || GameState.map[0][((GameState.mapPos + 1 + (GameState.moveOffset / GameState.tileSize)) % 48)] == 80) {
                                Controls.onTurn();
                                GameState.direction = (byte) (++GameState.direction % 2);
                                GameState.moveOffset = 0;
                                GameState.mapScroll = 0;
                                GameState.mapPos = GameState.turnTarget;
                                GameState.mapScroll = 0;
                                GameState.turning = 0;
                            }
                        }
                    } else {
                        if (GameState.vehicle > 2) {
                            if (GameState.vehicle == 3) {
                                GameState.drawSprite(
                                        GameState.screenWidth - GameState.tileSize - 7,
                                        GameState.playerY + (GameState.playerYOffset),
                                        MainCanvas.playerSprites[GameState.vehicle],
                                        GameState.playerFrame);
                            } else {
                                GameState.drawSprite(
                                        GameState.screenWidth - GameState.tileSize,
                                        GameState.playerY + (GameState.playerYOffset),
                                        MainCanvas.playerSprites[GameState.vehicle],
                                        GameState.playerFrame);
                            }
                        } else {
                            GameState.drawSprite(
                                    GameState.screenWidth - GameState.playerX,
                                    GameState.playerY,
                                    MainCanvas.playerSprites[GameState.vehicle],
                                    GameState.playerFrame);
                        }
                        if (GameState.boostLevel > 0) {
                            if (GameState.vehicle == 7) {
                                if (GameState.effectsEnabled == 1) {
                                    GameState.drawImage(
                                            GameState.screenWidth - GameState.tileSize,
                                            GameState.playerY + (GameState.playerYOffset),
                                            MainCanvas.maxSpriteFrames[GameState.frameCount % 2]);
                                }
                            }
                        }
                    }
                }
                if (GameState.animPaused == 0) {
                    GameState.playerFrame = (short) (GameState.frameCount % 8);
                }
            } else if (GameState.attackState == 1) {
                updateRingAttack();
            } else if (GameState.attackState == 2) {
                updateChargeAttack();
            }
        }
    }

}
