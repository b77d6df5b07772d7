public final class EnemyAttack {
    private static final int HISTORY_SIZE = 15;
    private static final int PATTERN_SIZE = 48;

    public MainCanvas renderer;

    private static void updateRingAttack() {
        // Handles 4 sub-attacks based on attackType

        int x = 0;  // player X
        if (EnemyState.mode == 3) {
            x = EnemyState.slideX;
        } else if (EnemyState.side == 0) {
            x = EnemyState.laneWidth;   // P1 lane
        } else if (EnemyState.side == 1) {
            x = EnemyState.screenWidth - EnemyState.laneWidth;  // P2 lane
        }
        if (EnemyState.spriteIndex < 2) EnemyState.spriteIndex = 5;

        if (EnemyState.attackType == 0) {
            // Sub-attack 0
            if (EnemyState.attackStep < 7) {
                MainCanvas.platform.scroll(1, EnemyState.stepSize / 2);
                if (EnemyState.mode == 3) {
                    if (EnemyState.side == 0) EnemyState.slideX += EnemyState.stepSize / 2;
                    else EnemyState.slideX -= EnemyState.stepSize / 2;
                }
            }
            if (EnemyState.attackStep < 2) {
                EnemyState.drawSprite(x + EnemyState.attackStep % 2, EnemyState.baseY + EnemyState.offsetY,
                        MainCanvas.bulletSprites[EnemyState.spriteIndex], 4);
            } else if (EnemyState.attackStep < 5) {
                // Player sprite frames 0-2
                EnemyState.drawSprite(x, EnemyState.baseY + EnemyState.offsetY,
                        MainCanvas.playerSpritesAlt[EnemyState.spriteIndex], EnemyState.attackStep % 3);
            } else if (EnemyState.attackStep < 7) {
                // Player sprite frame 3
                EnemyState.drawSprite(x + EnemyState.attackStep % 2, EnemyState.baseY + EnemyState.offsetY + EnemyState.attackStep % 2 + 1,
                        MainCanvas.playerSpritesAlt[EnemyState.spriteIndex], 3);
            } else if (EnemyState.attackStep < 12) {
                EnemyState.drawSprite(x, EnemyState.baseY + EnemyState.offsetY,
                        MainCanvas.playerSpritesAlt[EnemyState.spriteIndex], 4);
                EnemyState.busy = 1;
            }

            if (Controls.frameTick() == 1) EnemyState.attackStep++;

            if (EnemyState.attackStep >= 12) {
                EnemyState.attacking = 0;
                EnemyState.animFrame = 0;
                EnemyState.busy = 0;
                EnemyState.attackStep = 0;

                if ((EnemyState.mode == 0 || EnemyState.mode == 1 || EnemyState.mode == 8 || EnemyState.mode == 3 || EnemyState.mode == 2) && EnemyState.score - 20 >= 10) {
                    EnemyState.score -= 10;
                    MainCanvas.platform.setValue(3, EnemyState.score);
                }
            }
        } else if (EnemyState.attackType == 1) {
            // Sub-attack 1
            if (EnemyState.attackStep < 8) {
                MainCanvas.platform.scroll(1, EnemyState.stepSize / 2);
                if (EnemyState.mode == 3) {
                    if (EnemyState.side == 0) EnemyState.slideX += EnemyState.stepSize / 2;
                    else EnemyState.slideX -= EnemyState.stepSize / 2;
                }
            }
            if (EnemyState.attackStep < 4) {
                EnemyState.drawSprite(x, EnemyState.baseY + EnemyState.offsetY,
                        MainCanvas.bulletSprites[EnemyState.spriteIndex], 5 - EnemyState.attackStep);
            } else if (EnemyState.attackStep < 8) {
                EnemyState.drawSprite(x + EnemyState.attackStep % 2, EnemyState.baseY + EnemyState.offsetY,
                        MainCanvas.playerSpritesAlt[EnemyState.spriteIndex], 3);
            } else if (EnemyState.attackStep < 14) {
                EnemyState.drawSprite(x, EnemyState.baseY + EnemyState.offsetY,
                        MainCanvas.playerSpritesAlt[EnemyState.spriteIndex], 4);
                EnemyState.busy = 1;
            }

            if (Controls.frameTick() == 1) EnemyState.attackStep++;

            if (EnemyState.attackStep >= 14) {
                EnemyState.attacking = 0;
                EnemyState.animFrame = 0;
                EnemyState.busy = 0;
                EnemyState.attackStep = 0;

                if ((EnemyState.mode == 0 || EnemyState.mode == 1 || EnemyState.mode == 8 || EnemyState.mode == 3 || EnemyState.mode == 2) && EnemyState.score - 20 >= 10) {
                    EnemyState.score -= 10;
                    MainCanvas.platform.setValue(3, EnemyState.score);
                }
            }
        } else if (EnemyState.attackType == 2) {
            // Sub-attack 2: backward
            if (EnemyState.attackStep < 6) {
                MainCanvas.platform.scroll(0, EnemyState.stepSize / 2);
                if (EnemyState.mode == 3) {
                    if (EnemyState.side == 0) EnemyState.slideX -= EnemyState.stepSize / 2;
                    else EnemyState.slideX += EnemyState.stepSize / 2;
                }
            }
            if (EnemyState.attackStep < 2) {
                EnemyState.drawSprite(x, EnemyState.baseY + EnemyState.offsetY,
                        MainCanvas.bulletSprites[EnemyState.spriteIndex], 1 - EnemyState.attackStep % 2);
            } else if (EnemyState.attackStep < 6) {
                EnemyState.drawSprite(x + EnemyState.attackStep % 2, EnemyState.baseY + EnemyState.offsetY,
                        MainCanvas.playerSpritesAlt[EnemyState.spriteIndex], EnemyState.attackStep % 3);
            } else if (EnemyState.attackStep < 8) {
                EnemyState.drawSprite(x + EnemyState.attackStep % 2, EnemyState.baseY + EnemyState.offsetY,
                        MainCanvas.playerSpritesAlt[EnemyState.spriteIndex], 3);
            } else if (EnemyState.attackStep < 12) {
                EnemyState.drawSprite(x, EnemyState.baseY + EnemyState.offsetY,
                        MainCanvas.playerSpritesAlt[EnemyState.spriteIndex], 4);
                EnemyState.busy = 1;
            }

            if (Controls.frameTick() == 1) EnemyState.attackStep++;

            if (EnemyState.attackStep >= 12) {
                EnemyState.attacking = 0;
                EnemyState.animFrame = 0;
                EnemyState.busy = 0;
                EnemyState.attackStep = 0;

                if ((EnemyState.mode == 0 || EnemyState.mode == 1 || EnemyState.mode == 8 || EnemyState.mode == 3 || EnemyState.mode == 2) && EnemyState.score - 20 >= 10) {
                    EnemyState.score -= 10;
                    MainCanvas.platform.setValue(3, EnemyState.score);
                }
                EnemyState.done = 1;
            }
        } else if (EnemyState.attackType == 3) {
            // Sub-attack 3
            if (EnemyState.attackStep < 7) {
                MainCanvas.platform.scroll(1, EnemyState.stepSize / 2);
                if (EnemyState.mode == 3) {
                    if (EnemyState.side == 0) EnemyState.slideX += EnemyState.stepSize / 2;
                    else EnemyState.slideX -= EnemyState.stepSize / 2;
                }
            }
            if (EnemyState.attackStep < 2) {
                EnemyState.drawSprite(x + EnemyState.attackStep % 2, EnemyState.baseY + EnemyState.offsetY - EnemyState.laneWidth - EnemyState.stepSize * EnemyState.attackStep,
                        MainCanvas.bulletSprites[EnemyState.spriteIndex], 4);
            } else if (EnemyState.attackStep < 4) {
                EnemyState.drawSprite(x + EnemyState.attackStep % 2, EnemyState.baseY + EnemyState.offsetY - EnemyState.stepSize,
                        MainCanvas.bulletSprites[EnemyState.spriteIndex], 5);
            } else if (EnemyState.attackStep < 8) {
                EnemyState.drawSprite(x + EnemyState.attackStep % 2, EnemyState.baseY + EnemyState.offsetY,
                        MainCanvas.playerSpritesAlt[EnemyState.spriteIndex], 3);
            } else if (EnemyState.attackStep < 12) {
                EnemyState.drawSprite(x, EnemyState.baseY + EnemyState.offsetY,
                        MainCanvas.playerSpritesAlt[EnemyState.spriteIndex], 4);
                EnemyState.busy = 1;
            }

            if (Controls.frameTick() == 1) EnemyState.attackStep++;

            if (EnemyState.attackStep >= 12) {
                EnemyState.attacking = 0;
                EnemyState.animFrame = 0;
                EnemyState.busy = 0;
                EnemyState.attackStep = 0;

                if ((EnemyState.mode == 0 || EnemyState.mode == 1 || EnemyState.mode == 8 || EnemyState.mode == 3 || EnemyState.mode == 2) && EnemyState.score - 20 >= 10) {
                    EnemyState.score -= 10;
                    MainCanvas.platform.setValue(3, EnemyState.score);
                }
            }
        }
    }

    private static void updateShotAttack() {
        // Bullet (shot) attack: adjustable aim and firing
        int playerX = 0;
        if (EnemyState.mode == 3) {
            playerX = EnemyState.slideX;
        } else if (EnemyState.side == 0) {
            playerX = (EnemyState.mode == 5) ? EnemyState.laneWidth * 2 : EnemyState.laneWidth;
        } else if (EnemyState.side == 1) {
            playerX = EnemyState.screenWidth - EnemyState.laneWidth;
        }

        if (EnemyState.actionType == 1) {
            // Aimed bullet mode
            EnemyState.aimOffset = (short) (Controls.aimInput());
            if (EnemyState.aimOffset < 0) EnemyState.aimOffset = 0;

            if (EnemyState.shotStep < EnemyState.burstLength) {
                // Phase 1: aiming
                if (EnemyState.shotStep < 2) {
                    EnemyState.drawSprite(playerX, EnemyState.baseY + EnemyState.offsetY - EnemyState.laneWidth + EnemyState.offsetY - EnemyState.aimOffset,
                            MainCanvas.enemySprites[EnemyState.spriteIndex], 1 - EnemyState.shotStep);
                } else {
                    EnemyState.drawSprite(playerX, EnemyState.baseY + EnemyState.offsetY - EnemyState.aimOffset,
                            MainCanvas.enemySprites[EnemyState.spriteIndex], 2 + EnemyState.shotStep % 2);
                }
            } else if (EnemyState.shotStep < EnemyState.burstLength * 2) {
                // Phase 2: ready-to-fire hold
                EnemyState.drawSprite(playerX, EnemyState.baseY + EnemyState.offsetY - EnemyState.aimOffset,
                        MainCanvas.enemySprites[EnemyState.spriteIndex], 4);
            } else if (EnemyState.shotStep <= EnemyState.attackLength) {
                // Phase 3: firing
                EnemyState.drawSprite(playerX, EnemyState.baseY + EnemyState.offsetY - EnemyState.aimOffset,
                        MainCanvas.enemySprites[EnemyState.spriteIndex], 5 + EnemyState.shotStep % 2);
            }

            MainCanvas.platform.scroll(1, EnemyState.damage);

            if (Controls.frameTick() == 1) {
                EnemyState.shotStep++;
            }

            if (EnemyState.shotStep == EnemyState.attackLength) {
                EnemyState.attacking = 0;
                EnemyState.shotStep = 0;

                if (EnemyState.mode == 5) {
                    if (EnemyState.bonusState == 1) {
                        MainCanvas.platform.endScroll(1);
                    } else if (EnemyState.bonusState == 0) {
                        EnemyState.bonusState = 1;
                    }
                } else if (EnemyState.waveFlags[(EnemyState.patternIndex + 1) % 30] != 1) {
                    MainCanvas.platform.endScroll(1);
                }
                EnemyState.aimOffset = -1;
            }
        } else if (EnemyState.actionType == 3) {
            // Close-range bullet mode
            if (EnemyState.shotStep >= EnemyState.attackLength - 2) {
                EnemyState.aimOffset = 0;  // at the end
            } else {
                EnemyState.aimOffset = EnemyState.stepSize;
            }

            if (EnemyState.shotStep < 1) {
                EnemyState.drawSprite(playerX + EnemyState.shotStep % 2, EnemyState.baseY + EnemyState.offsetY - EnemyState.aimOffset,
                        MainCanvas.playerSprites[EnemyState.spriteIndex], EnemyState.animFrame);
                EnemyState.animFrame = (short) (++EnemyState.animFrame % 8);
            } else if (EnemyState.shotStep < EnemyState.attackLength - 2) {
                EnemyState.drawSprite(playerX + EnemyState.shotStep % 2, EnemyState.baseY + EnemyState.offsetY - EnemyState.aimOffset,
                        MainCanvas.bulletSprites[EnemyState.spriteIndex], 4);
            } else if (EnemyState.shotStep >= EnemyState.attackLength - 2) {
                // Final shot
                if (EnemyState.history[(EnemyState.historyIndex + 1) % HISTORY_SIZE] > 3) {
                    EnemyState.drawSprite(playerX + EnemyState.shotStep % 2, EnemyState.baseY + EnemyState.offsetY - EnemyState.aimOffset,
                            MainCanvas.playerSprites[EnemyState.spriteIndex], EnemyState.animFrame);
                    EnemyState.animFrame = (short) (++EnemyState.animFrame % 8);
                    EnemyState.offsetX = EnemyState.stepSize;
                } else {
                    EnemyState.drawSprite(playerX + EnemyState.shotStep % 2, EnemyState.baseY + EnemyState.offsetY - EnemyState.aimOffset,
                            MainCanvas.enemySprites[EnemyState.spriteIndex], EnemyState.shotStep % 2);
                    EnemyState.offsetX = 0;
                }
            }

            MainCanvas.platform.scroll(1, EnemyState.damage);

            if (Controls.frameTick() == 1) {
                EnemyState.shotStep++;
            }

            if (EnemyState.shotStep == EnemyState.attackLength) {
                EnemyState.attacking = 0;
                EnemyState.shotStep = 0;

                if (EnemyState.mode == 5) {
                    if (EnemyState.bonusState == 1) {
                        MainCanvas.platform.endScroll(1);
                    } else if (EnemyState.bonusState == 0) {
                        EnemyState.bonusState = 1;
                    }
                } else if (EnemyState.waveFlags[(EnemyState.patternIndex + 1) % 30] != 1) {
                    MainCanvas.platform.endScroll(1);
                }
                EnemyState.aimOffset = -1;
            }
        }
    }

    private void updateChargeAttack() {
        int baseX = 0;
        if (EnemyState.mode == 3) {
            baseX = EnemyState.slideX;
        } else if (EnemyState.side == 0) {
            baseX = EnemyState.laneWidth;
        } else if (EnemyState.side == 1) {
            baseX = EnemyState.screenWidth - EnemyState.laneWidth;
        }

        if (EnemyState.actionType == 0) {
            // Quick simple attack
            if (EnemyState.shotStep < 2 * EnemyState.level) {
                if (Controls.frameTick() == 1) {
                    EnemyState.offsetX = (short) (EnemyState.stepSize + EnemyState.laneWidth * (EnemyState.level - 1) - EnemyState.laneWidth / 2 * EnemyState.shotStep);
                }
                EnemyState.drawSprite(baseX, EnemyState.baseY + EnemyState.offsetY,
                        MainCanvas.enemySprites[EnemyState.spriteIndex], 5 + EnemyState.shotStep % 2);
            } else if (EnemyState.shotStep < 2 * EnemyState.level + 2) {
                EnemyState.drawSprite(baseX, EnemyState.baseY + EnemyState.offsetY,
                        MainCanvas.enemySprites[EnemyState.spriteIndex], EnemyState.shotStep % 2);
            }

            if (Controls.frameTick() == 1) EnemyState.shotStep++;
            if (EnemyState.justPressed == 1) EnemyState.justPressed = 0;

            if (EnemyState.shotStep == 2 * EnemyState.level + 2) {
                EnemyState.attacking = 0;
                EnemyState.shotStep = 0;
                // Reset input tracking

                EnemyState.patternIndex = (short) (++EnemyState.patternIndex % PATTERN_SIZE);

                MainCanvas.platform.advance(1);

                EnemyState.history[EnemyState.historyIndex] = 0;
                EnemyState.historyIndex = (short) (++EnemyState.historyIndex % HISTORY_SIZE);

                MainCanvas.platform.refresh();

                EnemyState.pendingX = 0;
                return;
            }
        } else if (EnemyState.actionType == 1) {
            // Advancing charge attack
            if (EnemyState.level < 3) {
                if (EnemyState.shotStep < 2) {
                    // Advance forward
                    EnemyState.drawSprite(baseX, EnemyState.baseY + EnemyState.offsetY - EnemyState.laneWidth + EnemyState.offsetY,
                            MainCanvas.enemySprites[EnemyState.spriteIndex], 1 - EnemyState.shotStep);
                    MainCanvas.platform.scroll(1, EnemyState.stepSize / 2);
                    if (EnemyState.mode == 3) {
                        if (EnemyState.side == 0) EnemyState.slideX += EnemyState.stepSize / 3;
                        else EnemyState.slideX -= EnemyState.stepSize / 3;
                    }
                } else if (EnemyState.shotStep < 2 + 2 * EnemyState.level) {
                    // Charging
                    EnemyState.drawSprite(baseX, EnemyState.baseY + EnemyState.offsetY,
                            MainCanvas.enemySprites[EnemyState.spriteIndex], 2 + EnemyState.shotStep % 2);
                    if (Controls.frameTick() == 1) {
                        EnemyState.offsetX = (short) (EnemyState.laneWidth / 2 * (EnemyState.shotStep - 1));
                    }
                    MainCanvas.platform.scroll(1, EnemyState.stepSize / (EnemyState.level * 2));
                    if (EnemyState.mode == 3) {
                        if (EnemyState.side == 0) EnemyState.slideX += EnemyState.laneWidth / (EnemyState.level * 2);
                        else EnemyState.slideX -= EnemyState.laneWidth / (EnemyState.level * 2);
                    }
                } else if (EnemyState.shotStep < 4 + 2 * EnemyState.level) {
                    EnemyState.drawSprite(baseX, EnemyState.baseY + EnemyState.offsetY,
                            MainCanvas.enemySprites[EnemyState.spriteIndex], 4);
                    if (Controls.frameTick() == 1) {
                        EnemyState.offsetX = (short) (EnemyState.laneWidth * EnemyState.level);
                    }
                    MainCanvas.platform.scroll(1, EnemyState.stepSize / (EnemyState.level * 2));
                    if (EnemyState.mode == 3) {
                        if (EnemyState.side == 0) EnemyState.slideX += EnemyState.laneWidth / (EnemyState.level * 2);
                        else EnemyState.slideX -= EnemyState.laneWidth / (EnemyState.level * 2);
                    }

                    if (EnemyState.shotStep == 2 + 2 * EnemyState.level) {
                        // Start beat input window

                        if (EnemyState.cheat == 1)
                            Controls.startBeatWindow(2, 7);
                        else
                            Controls.startBeatWindow(2, EnemyState.beatId);
                    }
                } else if (EnemyState.shotStep < 4 + 2 * EnemyState.level + 2 * EnemyState.level) {
                    if (EnemyState.shotStep == 4 + 2 * EnemyState.level) {
                        renderer.playEffect(10, false);
                    }
                    EnemyState.drawSprite(baseX, EnemyState.baseY + EnemyState.offsetY,
                            MainCanvas.enemySprites[EnemyState.spriteIndex], 5 + EnemyState.shotStep % 2);
                    if (EnemyState.justPressed == 0) {
                        // Only update if not just pressed
                        EnemyState.offsetX = (short) (EnemyState.laneWidth * EnemyState.level - EnemyState.laneWidth / 2 * (EnemyState.shotStep - EnemyState.level * 2 - 4));
                    }
                    MainCanvas.platform.scroll(1, EnemyState.stepSize / (2 * EnemyState.level));
                    if (EnemyState.mode == 3) {
                        if (EnemyState.side == 0) EnemyState.slideX += EnemyState.stepSize / 2;
                        else EnemyState.slideX -= EnemyState.stepSize / 2;
                    }
                } else if (EnemyState.shotStep < 6 + 2 * EnemyState.level + 2 * EnemyState.level) {
                    EnemyState.drawSprite(baseX, EnemyState.baseY + EnemyState.offsetY,
                            MainCanvas.enemySprites[EnemyState.spriteIndex], EnemyState.shotStep % 2);
                }

                if (Controls.frameTick() == 1) EnemyState.shotStep++;
                if (EnemyState.justPressed == 1) EnemyState.justPressed = 0;

                if (EnemyState.shotStep >= 6 + 2 * EnemyState.level + 2 * EnemyState.level) {
                    EnemyState.attacking = 0;
                    EnemyState.shotStep = 0;

                    MainCanvas.platform.endScroll(1);

                    if (EnemyState.pendingSound == 1) {
                        MainCanvas.platform.setValue(3, EnemyState.soundId);
                    }
                    EnemyState.pendingSound = 0;
                    return;
                }
            } else if (EnemyState.level > 2) {
                // Aerial charge (level 3+)
                if (EnemyState.shotStep < 3) {
                    if (EnemyState.shotStep == 2) {
                        EnemyState.drawSprite(baseX, EnemyState.baseY + EnemyState.offsetY - EnemyState.stepSize,
                                MainCanvas.enemySprites[EnemyState.spriteIndex], 0);
                        if (Controls.frameTick() == 1) {
                            EnemyState.offsetX = (short) (EnemyState.laneWidth / 3 * (EnemyState.shotStep - 1));
                        }
                    } else {
                        EnemyState.drawSprite(baseX, EnemyState.baseY + EnemyState.offsetY - EnemyState.stepSize / (EnemyState.shotStep + 1),
                                MainCanvas.enemySprites[EnemyState.spriteIndex], 1);
                    }
                    MainCanvas.platform.scroll(1, EnemyState.stepSize / 3);
                    if (EnemyState.mode == 3) {
                        if (EnemyState.side == 0) EnemyState.slideX += EnemyState.stepSize / 3;
                        else EnemyState.slideX -= EnemyState.stepSize / 3;
                    }
                } else if (EnemyState.shotStep < 3 + 2 * EnemyState.level) {
                    EnemyState.drawSprite(baseX, EnemyState.baseY + EnemyState.offsetY,
                            MainCanvas.enemySprites[EnemyState.spriteIndex], 2 + EnemyState.shotStep % 2);
                    if (Controls.frameTick() == 1) {
                        EnemyState.offsetX = (short) (EnemyState.laneWidth / 2 * (EnemyState.shotStep - 1));
                    }
                    MainCanvas.platform.scroll(1, EnemyState.stepSize / (EnemyState.level * 2));
                    if (EnemyState.mode == 3) {
                        if (EnemyState.side == 0) EnemyState.slideX += EnemyState.stepSize / (EnemyState.level * 2);
                        else EnemyState.slideX -= EnemyState.stepSize / (EnemyState.level * 2);
                    }
                } else if (EnemyState.shotStep < 5 + 2 * EnemyState.level) {
                    EnemyState.drawSprite(baseX, EnemyState.baseY + EnemyState.offsetY,
                            MainCanvas.enemySprites[EnemyState.spriteIndex], 4);
                    if (Controls.frameTick() == 1) {
                        EnemyState.offsetX = (short) (EnemyState.laneWidth * EnemyState.level);
                    }
                    MainCanvas.platform.scroll(1, EnemyState.stepSize / 2);
                    if (EnemyState.mode == 3) {
                        if (EnemyState.side == 0) EnemyState.slideX += EnemyState.laneWidth / 2;
                        else EnemyState.slideX -= EnemyState.laneWidth / 2;
                    }

                    if (EnemyState.shotStep == 3 + 2 * EnemyState.level) {
                        if (EnemyState.cheat == 1)
                            Controls.startBeatWindow(2, 7);
                        else
                            Controls.startBeatWindow(2, EnemyState.beatId);
                    }
                } else if (EnemyState.shotStep < 5 + 2 * EnemyState.level + 2 * EnemyState.level) {
                    if (EnemyState.shotStep == 5 + 2 * EnemyState.level) {
                        renderer.playEffect(5, false);
                    }
                    EnemyState.drawSprite(baseX, EnemyState.baseY + EnemyState.offsetY,
                            MainCanvas.enemySprites[EnemyState.spriteIndex], 5 + EnemyState.shotStep % 2);
                    if (Controls.frameTick() == 1) {
                        EnemyState.offsetX = (short) (EnemyState.laneWidth * EnemyState.level - EnemyState.laneWidth / 2 * (EnemyState.shotStep - EnemyState.level * 2 - 4));
                    }
                    MainCanvas.platform.scroll(1, EnemyState.stepSize / (2 * EnemyState.level));
                    if (EnemyState.mode == 3) {
                        if (EnemyState.side == 0) EnemyState.slideX += EnemyState.stepSize / (2 * EnemyState.level);
                        else EnemyState.slideX -= EnemyState.stepSize / (2 * EnemyState.level);
                    }
                } else if (EnemyState.shotStep < 7 + 2 * EnemyState.level + 2 * EnemyState.level) {
                    // Landing
                    if (EnemyState.history[(EnemyState.historyIndex + 1) % HISTORY_SIZE] > 3) {
                        EnemyState.drawSprite(baseX, EnemyState.baseY + EnemyState.offsetY - EnemyState.stepSize,
                                MainCanvas.enemySprites[EnemyState.spriteIndex], EnemyState.shotStep % 2);
                    } else {
                        EnemyState.drawSprite(baseX, EnemyState.baseY + EnemyState.offsetY,
                                MainCanvas.enemySprites[EnemyState.spriteIndex], EnemyState.shotStep % 2);
                    }
                    if (EnemyState.mode == 3) {
                        if (EnemyState.side == 0) EnemyState.slideX += EnemyState.stepSize / 2;
                        else EnemyState.slideX -= EnemyState.stepSize / 2;
                    }
                }

                if (Controls.frameTick() == 1) EnemyState.shotStep++;
                if (EnemyState.justPressed == 1) EnemyState.justPressed = 0;

                if (EnemyState.shotStep >= 7 + 2 * EnemyState.level + 2 * EnemyState.level) {
                    // Store the X offset for the next movement
                    if (EnemyState.history[(EnemyState.historyIndex + 1) % HISTORY_SIZE] > 3) {
                        EnemyState.pendingX = EnemyState.stepSize;
                    }

                    EnemyState.attacking = 0;
                    EnemyState.shotStep = 0;
                    MainCanvas.platform.endScroll(1);

                    if (EnemyState.pendingSound == 1) {
                        MainCanvas.platform.setValue(3, EnemyState.soundId);
                    }
                    EnemyState.pendingSound = 0;
                    return;
                }
            }
        } else if (EnemyState.actionType == 2) {
            // Retreat charge attack
            if (EnemyState.shotStep == 2 + 2 * EnemyState.level) {
                EnemyState.patternIndex = (short) (++EnemyState.patternIndex % PATTERN_SIZE);

                if (EnemyState.autoFire == 0) EnemyState.rounds++;

                EnemyState.history[EnemyState.historyIndex] = 0;
                EnemyState.historyIndex = (short) (++EnemyState.historyIndex % HISTORY_SIZE);

                MainCanvas.platform.refresh();

                EnemyState.pendingX = 0;

                MainCanvas.platform.advance(1);
            }

            if (EnemyState.shotStep < 2) {
                EnemyState.drawSprite(baseX, EnemyState.baseY + EnemyState.offsetY - EnemyState.stepSize,
                        MainCanvas.enemySprites[EnemyState.spriteIndex], EnemyState.shotStep);
                MainCanvas.platform.scroll(1, EnemyState.stepSize / 2);
            } else if (EnemyState.shotStep < 2 + 2 * EnemyState.level) {
                EnemyState.drawSprite(baseX, EnemyState.baseY + EnemyState.offsetY,
                        MainCanvas.enemySprites[EnemyState.spriteIndex], 2 + EnemyState.shotStep % 2);
                if (Controls.frameTick() == 1) {
                    EnemyState.offsetX = (short) (EnemyState.stepSize * (EnemyState.shotStep - 1));
                }
            } else if (EnemyState.shotStep < 4 + 2 * EnemyState.level) {
                if (EnemyState.shotStep == 2 + 2 * EnemyState.level) {
                    // Start beat input

                    if (EnemyState.cheat == 1)
                        Controls.startBeatWindow(2, 7);
                    else
                        Controls.startBeatWindow(2, EnemyState.beatId);
                }
                EnemyState.drawSprite(baseX, EnemyState.baseY + EnemyState.offsetY,
                        MainCanvas.enemySprites[EnemyState.spriteIndex], 4);
            } else if (EnemyState.shotStep < 6 + 2 * EnemyState.level) {
                EnemyState.drawSprite(baseX, EnemyState.baseY + EnemyState.offsetY,
                        MainCanvas.enemySprites[EnemyState.spriteIndex], 5 + EnemyState.shotStep % 2);
                MainCanvas.platform.scroll(1, EnemyState.damage / 3);
            } else if (EnemyState.shotStep < 8 + 2 * EnemyState.level) {
                EnemyState.drawSprite(baseX, EnemyState.baseY + EnemyState.offsetY,
                        MainCanvas.enemySprites[EnemyState.spriteIndex], EnemyState.shotStep % 2);
                MainCanvas.platform.scroll(1, EnemyState.damage / 3);
            }

            if (Controls.frameTick() == 1) EnemyState.shotStep++;

            if (EnemyState.shotStep >= 8 + 2 * EnemyState.level) {
                MainCanvas.platform.scroll(1, EnemyState.damage / 3);

                // Store the X offset for the next movement
                if (EnemyState.history[(EnemyState.historyIndex + 1) % HISTORY_SIZE] > 3) {
                    EnemyState.pendingX = EnemyState.stepSize;
                }

                EnemyState.attacking = 0;
                EnemyState.shotStep = 0;
                MainCanvas.platform.endScroll(1);
                return;
            }
        } else if (EnemyState.actionType == 3) {
            // Continuous charge
            MainCanvas.platform.scroll(1, EnemyState.laneWidth / 3);
            if (EnemyState.mode == 3) {
                if (EnemyState.side == 0) EnemyState.slideX += EnemyState.laneWidth / 3 + 1;
                else EnemyState.slideX -= EnemyState.laneWidth / 3 + 1;
            }

            EnemyState.offsetX = EnemyState.laneWidth;

            if (EnemyState.shotStep < 1) {
                // Start frame
                EnemyState.drawSprite(baseX + EnemyState.shotStep % 2, EnemyState.baseY + EnemyState.offsetY,
                        MainCanvas.playerSprites[EnemyState.spriteIndex], EnemyState.animFrame);
                EnemyState.animFrame = (short) (++EnemyState.animFrame % 8);
            } else if (EnemyState.shotStep < 3 + EnemyState.level) {
                EnemyState.drawSprite(baseX + EnemyState.shotStep % 2, EnemyState.baseY + EnemyState.offsetY,
                        MainCanvas.bulletSprites[EnemyState.spriteIndex], 4);
            } else if (EnemyState.shotStep < 3 + 2 * EnemyState.level) {
                EnemyState.drawSprite(baseX + EnemyState.shotStep % 2, EnemyState.baseY + EnemyState.offsetY,
                        MainCanvas.bulletSprites[EnemyState.spriteIndex], 4);
            } else if (EnemyState.shotStep < 5 + 2 * EnemyState.level) {
                // Landing
                if (EnemyState.history[(EnemyState.historyIndex + 1) % HISTORY_SIZE] > 3) {
                    EnemyState.drawSprite(baseX + EnemyState.shotStep % 2, EnemyState.baseY + EnemyState.offsetY,
                            MainCanvas.playerSprites[EnemyState.spriteIndex], EnemyState.animFrame);
                    EnemyState.animFrame = (short) (++EnemyState.animFrame % 8);
                    EnemyState.offsetX = EnemyState.stepSize;
                } else {
                    EnemyState.drawSprite(baseX + EnemyState.shotStep % 2, EnemyState.baseY + EnemyState.offsetY,
                            MainCanvas.enemySprites[EnemyState.spriteIndex], EnemyState.shotStep % 2);
                    EnemyState.offsetX = 0;
                }
            }

            if (Controls.frameTick() == 1) EnemyState.shotStep++;
            if (EnemyState.justPressed == 1) EnemyState.justPressed = 0;

            if (EnemyState.shotStep >= 4 + 2 * EnemyState.level) {
                EnemyState.attacking = 0;
                EnemyState.shotStep = 0;

                MainCanvas.platform.endScroll(1);
            }
        }
    }
}
