/*
 * Draggable 20x20 panel labelled with a block name, which snaps into place through its
 * EntornoSimulacion parent when released. One listener handles press, drag and release: the press
 * records the grab point and raises the block, the drag moves it while keeping it inside the
 * parent, and the release hands it to poner.
 */
package Strips.bloques;

import java.awt.Color;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.event.MouseInputAdapter;

/**
 * Esta clase representa un bloque del tablero.
 */
public class Bloque extends JPanel {

    public String nombreBloque;

    public static class BloqueMouseAdapter extends MouseInputAdapter {

        private int xClick;
        private int yClick;
        private final Bloque propietario;

        public BloqueMouseAdapter(Bloque propietario) {
            super();
            this.propietario = propietario;
        }

        @Override
        public void mousePressed(MouseEvent e) {
            // The grab point is relative to the block, so later drags keep that point under the
            // pointer.
            xClick = (int) e.getPoint().getX();
            yClick = (int) e.getPoint().getY();
            Bloque bloque = (Bloque) e.getSource();
            // Requires the parent to be a JLayeredPane; EntornoSimulacion, as a JDesktopPane, is
            // one.
            JLayeredPane jlp = (JLayeredPane) bloque.getParent();
            jlp.moveToFront(bloque);
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            Bloque bloque = (Bloque) e.getSource();
            EntornoSimulacion es = (EntornoSimulacion) bloque.getParent();
            es.poner(bloque);
        }

        @Override
        public void mouseDragged(MouseEvent e) {
            int ex = e.getX();
            int ey = e.getY();
            Bloque bloque = (Bloque) e.getSource();
            int pw = bloque.getParent().getWidth() - bloque.getWidth();
            int ph = bloque.getParent().getHeight() - bloque.getHeight();
            int bx = bloque.getX();
            int by = bloque.getY();
            // New top-left equals the old one plus pointer movement since the press. With a
            // 400-pixel-wide parent pw is 380, so 390 is clamped to 380, and negative values go to
            // 0.
            int nuevaX = ex - xClick + bx;
            int nuevaY = ey - yClick + by;
            if (nuevaX > pw) {
                nuevaX = pw;
            } else if (nuevaX < 0) {
                nuevaX = 0;
            }
            if (nuevaY > ph) {
                nuevaY = ph;
            } else if (nuevaY < 0) {
                nuevaY = 0;
            }
            bloque.setLocation(nuevaX, nuevaY);
        }
    } // BloqueMouseAdapter

    public Bloque(String s, int i, int j, Color c) {
        nombreBloque = s;
        setSize(20, 20);
        setLocation(i, j);
        setBackground(c);
        setDoubleBuffered(true);
        setVisible(true);
        JLabel jl = new JLabel(s);
        jl.setVisible(true);
        jl.setForeground(Color.black);
        add(jl);
        // Crear el manejador de eventos del raton y anyadir los escuchadores
        BloqueMouseAdapter bmma = new BloqueMouseAdapter(this);
        addMouseListener(bmma);
        addMouseMotionListener(bmma);
    }
}
