/*
 * Turns SVG path data into an android.graphics.Path, scaling every coordinate by rx and ry and
 * shifting absolute ones by dx and dy. One loop reads a command letter or an implicit repeat and
 * consumes that command's numbers through PathTokenizer. It then issues the matching Path call and
 * tracks the current point, the subpath start and the last cubic control point. Moveto, lineto,
 * horizontal, vertical, cubic, smooth cubic and closepath are drawn; arcs only move the current
 * point.
 */
package com.fk189.fkcloud.utility.svg;

import android.graphics.Path;

public class SvgPathParser {

    // Elliptical arc segments are not drawn; only the current point moves.
    private static void addArc(Path p,
                               float x0, float y0, float x1, float y1,
                               float rx, float ry, float theta,
                               int largeArc, int sweep) {
    }

    /**
     * Relative commands are scaled but not offset, since their deltas are added to the tracked
     * current point.
     */
    public Path parseSvgPath(String pathStr, float dx, float dy, float rx, float ry) {
        int n = pathStr.length();
        PathTokenizer tokenizer = new PathTokenizer(pathStr, 0);
        tokenizer.skipWhitespace();

        // lastX and lastY hold the second control point of the previous cubic, or the current
        // point after any other command, so that S can reflect it.
        float lastX = 0;
        float lastY = 0;
        float x = 0, y = 0;
        float pathStartX = 0;
        float pathStartY = 0;
        Path p = new Path();

        // cmd starts as 0, so a path beginning with a number drops to the default branch, which
        // takes that character as the command.
        char cmd = 0;

        while (tokenizer.position < n) {
            char next = pathStr.charAt(tokenizer.position);
            // Command to continue with once this segment is drawn
            char resumeCmd;

            switch (next) {
                case '+':
                case '-':
                case '0':
                case '1':
                case '2':
                case '3':
                case '4':
                case '5':
                case '6':
                case '7':
                case '8':
                case '9':
                    // Numbers after M or m continue as implicit lines: the character code minus
                    // one turns 'M' into 'L' and 'm' into 'l', while resumeCmd keeps the moveto so
                    // later pairs repeat this.
                    if (cmd == 'm' || cmd == 'M') {
                        // Extra coordinates after a moveto are drawn as a lineto
                        resumeCmd = cmd;
                        cmd = (char) (((int) cmd) - 1);
                        break;
                    } else if (cmd == 'c' || cmd == 'C' ||
                            cmd == 'l' || cmd == 'L') {
                        resumeCmd = cmd;
                        break;
                    }

                default:
                    tokenizer.skipSeparators();
                    cmd = next;
                    resumeCmd = cmd;
            }

            float x1, y1, x2, y2, nextX, nextY;
            boolean wasCurve = false;

            switch (cmd) {
                case 'M':
                case 'm':
                    nextX = tokenizer.nextNumber() * rx;
                    nextY = tokenizer.nextNumber() * ry;

                    if (cmd == 'm') {
                        // A relative moveto puts the subpath start at the current point plus the
                        // scaled offset, without dx or dy.
                        pathStartX = x + nextX;
                        pathStartY = y + nextY;
                        p.rMoveTo(nextX, nextY);
                        x += nextX;
                        y += nextY;
                    } else {
                        // An absolute moveto to (10, 20) with rx = ry = 2 and dx = dy = 5 goes to
                        // (25, 45), which also becomes the subpath start used by Z.
                        pathStartX = nextX + dx;
                        pathStartY = nextY + dy;
                        p.moveTo(pathStartX, pathStartY);
                        x = pathStartX;
                        y = pathStartY;
                    }

                    break;

                case 'L':
                case 'l':
                    nextX = tokenizer.nextNumber() * rx;
                    nextY = tokenizer.nextNumber() * ry;

                    if (cmd == 'l') {
                        p.rLineTo(nextX, nextY);
                        x += nextX;
                        y += nextY;
                    } else {
                        x = nextX + dx;
                        y = nextY + dy;
                        p.lineTo(x, y);
                    }

                    break;

                case 'H':
                case 'h':
                    // Horizontal lines keep y and vertical lines keep x, so only one number is
                    // read.
                    nextX = tokenizer.nextNumber() * rx;

                    if (cmd == 'h') {
                        p.rLineTo(nextX, 0);
                        x += nextX;
                    } else {
                        x = nextX + dx;
                        p.lineTo(x, y);
                    }

                    break;

                case 'V':
                case 'v':
                    nextY = tokenizer.nextNumber() * ry;

                    if (cmd == 'v') {
                        p.rLineTo(0, nextY);
                        y += nextY;
                    } else {
                        y = nextY + dy;
                        p.lineTo(x, y);
                    }

                    break;

                case 'C':
                case 'c':
                    wasCurve = true;
                    x1 = tokenizer.nextNumber() * rx;
                    y1 = tokenizer.nextNumber() * ry;
                    x2 = tokenizer.nextNumber() * rx;
                    y2 = tokenizer.nextNumber() * ry;
                    nextX = tokenizer.nextNumber() * rx;
                    nextY = tokenizer.nextNumber() * ry;

                    // For c, both control points and the end point are offsets from the point
                    // before the curve, not from each other.
                    if (cmd == 'c') {
                        x1 += x;
                        x2 += x;
                        nextX += x;
                        y1 += y;
                        y2 += y;
                        nextY += y;
                    } else {
                        x1 += dx;
                        x2 += dx;
                        nextX += dx;
                        y1 += dy;
                        y2 += dy;
                        nextY += dy;
                    }

                    p.cubicTo(x1, y1, x2, y2, nextX, nextY);
                    lastX = x2;
                    lastY = y2;
                    x = nextX;
                    y = nextY;

                    break;

                case 'A':
                case 'a':
                    float rx2 = tokenizer.nextNumber() * rx;
                    float ry2 = tokenizer.nextNumber() * ry;
                    // Rotation is not scaled and the two flags are truncated to int; the arc's
                    // endpoint still becomes the current point.
                    float xAxisRotation = tokenizer.nextNumber();
                    int largeArcFlag = (int) tokenizer.nextNumber();
                    int sweepFlag = (int) tokenizer.nextNumber();
                    nextX = tokenizer.nextNumber() * rx;
                    nextY = tokenizer.nextNumber() * ry;

                    if (cmd == 'a') {
                        nextX += x;
                        nextY += y;
                    }

                    addArc(p, x, y, nextX, nextY, rx2, ry2, xAxisRotation,
                            largeArcFlag, sweepFlag);

                    x = nextX;
                    y = nextY;

                    break;

                case 'Z':
                case 'z':
                    p.close();
                    // After closing, the pen moves back to the subpath start so that later
                    // relative commands begin there.
                    p.moveTo(pathStartX, pathStartY);
                    x = pathStartX;
                    y = pathStartY;

                    break;

                case 'S':
                case 's':
                    wasCurve = true;
                    x2 = tokenizer.nextNumber() * rx;
                    y2 = tokenizer.nextNumber() * ry;
                    nextX = tokenizer.nextNumber() * rx;
                    nextY = tokenizer.nextNumber() * ry;

                    if (cmd == 's') {
                        x2 += x;
                        nextX += x;
                        y2 += y;
                        nextY += y;
                    } else {
                        x2 += dx;
                        nextX += dx;
                        y2 += dy;
                        nextY += dy;
                    }

                    // The first control point is the last control point reflected about the
                    // current point: a last control of (4, 0) and a current point of (6, 2) give
                    // (8, 4); after a non-curve it equals the current point.
                    p.cubicTo(2 * x - lastX, 2 * y - lastY, x2, y2, nextX,
                            nextY);
                    lastX = x2;
                    lastY = y2;
                    x = nextX;
                    y = nextY;

                    break;

                default:
                    break;
            }
            if (!wasCurve) {
                lastX = x;
                lastY = y;
            }
            tokenizer.skipWhitespace();
            // Restoring resumeCmd undoes the moveto-to-lineto switch for the next iteration.
            cmd = resumeCmd;
        }
        return p;
    }
}
