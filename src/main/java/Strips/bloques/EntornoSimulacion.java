/*
 * Holds six lettered blocks and tracks where they sit. cajon indexes blocks by letter (A=0 to F=5)
 * in the drawer column at x=10, and mesa is a 6x6 grid indexed [row][column] whose row 5 is the
 * bottom. When a block is released, poner snaps it to the drawer or onto a table column and
 * rewrites the text area with the table state as a Strips formula. Grid cells are 20-pixel steps
 * from x=50 and y=10.
 */
package Strips.bloques;

import java.awt.Color;

import javax.swing.JDesktopPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * Esta clase gestiona los bloques del entorno de simulacion.
 * Posee un cajon a la izquierda donde se depositan los bloques y una mesa
 * sobre la que se apilan.
 */
public class EntornoSimulacion extends JDesktopPane {

    private Bloque[] cajon = new Bloque[6];
    private Bloque[][] mesa = new Bloque[6][6];
    private JTextArea descripcion;

    public EntornoSimulacion(JTextArea jta) {
        super();
        descripcion = jta;
        Bloque A = new Bloque("A", 10, 10, Color.yellow);
        add(A);
        cajon[0] = A;
        Bloque B = new Bloque("B", 10, 30, Color.orange);
        add(B);
        cajon[1] = B;
        Bloque C = new Bloque("C", 10, 50, Color.red);
        add(C);
        cajon[2] = C;
        Bloque D = new Bloque("D", 10, 70, Color.green);
        add(D);
        cajon[3] = D;
        Bloque E = new Bloque("E", 10, 90, Color.cyan);
        add(E);
        cajon[4] = E;
        Bloque F = new Bloque("F", 10, 110, Color.blue);
        add(F);
        cajon[5] = F;
        JPanel jp = new JPanel();
        jp.setBackground(Color.black);
        // Black bar just under row 5 (rows span y=10 to 130), drawn as the table surface.
        jp.setBounds(50, 130, 120, 3);
        jp.setVisible(true);
        add(jp);
        for (int i = 0; i < 6; i++) {
            for (int j = 0; j < 6; j++) {
                mesa[i][j] = null;
            }
        }
    }

    public void poner(Bloque b) {
        // Uses the block centre: a centre inside the 120x120 area from (50,10) sends the block to
        // the table, anything else back to the drawer.
        int x = b.getX() + 10;
        int y = b.getY() + 10;
        if (x >= 50 && x < 50 + 120 && y >= 10 && y < 10 + 120) {
            ponerEnMesa(b);
        } else {
            ponerEnCajon(b);
        }
        descripcion.setText(getDescripcion());
    }

    private void ponerEnCajon(Bloque b) {
        // The letter fixes the drawer slot; for example, C gives p=2 and y=50, where the
        // constructor first placed it.
        int p = b.nombreBloque.charAt(0) - 'A';
        b.setLocation(10, 10 + 20 * p);
        cajon[p] = b;
        int fil = -1;
        int col = -1;
        for (int i = 0; i < 6; i++) {
            for (int j = 0; j < 6; j++) {
                if (mesa[i][j] == b) {
                    col = j;
                    fil = i;
                    mesa[i][j] = null;
                }
            }
        }
        // When the block left a stack, each block above it drops one row in mesa and 20 pixels on
        // screen, scanning up from the vacated row until a gap, so columns have no holes.
        if (fil != -1) {
            for (int i = fil - 1; i >= 0 && mesa[i][col] != null; i--) {
                mesa[i + 1][col] = mesa[i][col];
                mesa[i][col] = null;
                int bx = mesa[i + 1][col].getX();
                int by = mesa[i + 1][col].getY();
                mesa[i + 1][col].setLocation(bx, by + 20);
            }
        }
    }

    /**
     * The block leaves its old cell before the target is chosen, so dropping it back on its own
     * column puts it on top of what remains there.
     */
    private void ponerEnMesa(Bloque b) {
        int p = b.nombreBloque.charAt(0) - 'A';
        cajon[p] = b;
        int fil = -1;
        int col = -1;
        for (int i = 0; i < 6; i++) {
            for (int j = 0; j < 6; j++) {
                if (mesa[i][j] == b) {
                    col = j;
                    fil = i;
                    mesa[i][j] = null;
                }
            }
        }
        if (fil != -1) {
            for (int i = fil - 1; i >= 0 && mesa[i][col] != null; i--) {
                mesa[i + 1][col] = mesa[i][col];
                mesa[i][col] = null;
                int bx = mesa[i + 1][col].getX();
                int by = mesa[i + 1][col].getY();
                mesa[i + 1][col].setLocation(bx, by + 20);
            }
        }
        // (x-40)/20 equals (centre-50)/20; for example, x=75 gives column 1, snapped to x=70. The
        // lowest empty row counting up from 5 is taken, so the block lands on top of that column.
        col = (b.getX() - 40) / 20;
        fil = -1;
        for (int i = 5; i >= 0 && fil == -1; i--) {
            if (mesa[i][col] == null) {
                fil = i;
            }
        }
        mesa[fil][col] = b;
        b.setLocation(50 + 20 * col, 10 + 20 * fil);
    }

    public String getDescripcion() {
        // Scans column by column, top to bottom: each block gives sobre(above,block) or
        // libre(block), plus en_mesa(block) on row 5. Before each append, the '.' of the previous
        // fact (at length-2, before the newline) becomes ',', so the text is one formula ending in
        // a single '.', as Analizador reads it. Example: A on B in column 0 gives manovacia(),
        // libre(A), sobre(A,B), en_mesa(B). one per line.
        StringBuffer sb = new StringBuffer("manovacia().\n");
        for (int j = 0; j < 6; j++) {
            for (int i = 0; i < 6; i++) {
                if (mesa[i][j] != null) {
                    String nombre = mesa[i][j].nombreBloque;
                    if (i - 1 >= 0 && mesa[i - 1][j] != null) {
                        String encima = mesa[i - 1][j].nombreBloque;
                        sb.setCharAt(sb.length() - 2, ',');
                        sb.append("sobre(" + encima + "," + nombre + ").\n");
                    } else {
                        sb.setCharAt(sb.length() - 2, ',');
                        sb.append("libre(" + nombre + ").\n");
                    }
                    if (i == 5) {
                        sb.setCharAt(sb.length() - 2, ',');
                        sb.append("en_mesa(" + nombre + ").\n");
                    }
                }
            }
        }
        return sb.toString();
    }

    public String getDescripcionSimplificada() {
        // Same scan without manovacia or en_mesa: only sobre pairs, plus libre for a block alone
        // on row 5. The comma swap is skipped while the buffer is empty, and an empty table gives
        // an empty string.
        StringBuffer sb = new StringBuffer("");
        for (int j = 0; j < 6; j++) {
            for (int i = 0; i < 6; i++) {
                if (mesa[i][j] != null) {
                    String nombre = mesa[i][j].nombreBloque;
                    if (i != 0 && mesa[i - 1][j] != null) {
                        String encima = mesa[i - 1][j].nombreBloque;
                        if (sb.length() != 0) {
                            sb.setCharAt(sb.length() - 2, ',');
                        }
                        sb.append("sobre(" + encima + "," + nombre + ").\n");
                    }
                    if (i == 5 && mesa[i - 1][j] == null) {
                        if (sb.length() != 0) {
                            sb.setCharAt(sb.length() - 2, ',');
                        }
                        sb.append("libre(" + nombre + ").\n");
                    }
                }
            }
        }
        return sb.toString();
    }
}
