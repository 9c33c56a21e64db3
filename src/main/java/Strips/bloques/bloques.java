package Strips.bloques;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Representación del mundo de los bloques.
 */
/*
 * Comienza el mundo de los bloques y se presenta a pantalla
 * con instancias de los elementos de interfaz correspondientes.
 * También se construye el Planificador instalando previamente
 * el dominio del mundo de los bloques y sus escuchadores asociados
 * a los botones de planificar y abortar respectivamente.
 * Mediante un Formula y una lista de Esquema se elabora el
 * el dominio con sus operadores (mediante el método analizarDominioString
 * de la clase Analizador), después se elabora el estado inicial y
 * la meta (mediante el método analizarProblemaString de la clase Analizador),
 * y a partir de aquí comienza la búsqueda con el método run del hilo.
 */
public class bloques extends JFrame {

	// planificador sobre el mundo de STRIPS de los bloques
	private Planificador planner;

	/**
	* Escuchador de botón Planificar.
	*/
	public class PlanificarActionAdapter implements ActionListener {
		private JTextArea jta;
		private JProgressBar jpb;
		private JLabel jl;
		private EntornoSimulacion esEstIni;
		private EntornoSimulacion esObj;
		private String sEstado;
		private String sObjetivo;
		private String sEsquemas;

		/**
		 * Holds the widgets the planner reports into, plus the two simulation panels whose
		 * descriptions form the problem.
		 */
		public PlanificarActionAdapter(JTextArea ta,
								JProgressBar pb,
								JLabel etiqueta,
								EntornoSimulacion esE,
								EntornoSimulacion esO) {
			jta = ta;
			esEstIni = esE;
			esObj = esO;
			jpb = pb;
			jl = etiqueta;
			// identificar las acciones en una cadena de esquemas
			// separados por puntos
			StringBuffer sb = new StringBuffer();
			// Each schema is a head, then ':', then three formulas each closed by '.', in the
			// order precondition, deletions, additions. Schemas are concatenated with no
			// separator, because the parser starts a new schema right after the third '.'.
			sb.append("coger(x):en_mesa(x),libre(x),manovacia().en_mesa(x),libre(x),manovacia().cogido(x).");
			sb.append("dejar(x):cogido(x).cogido(x).en_mesa(x),libre(x),manovacia().");
			sb.append("apilar(x,y):cogido(x),libre(y).cogido(x),libre(y).manovacia(),sobre(x,y),libre(x).");
			sb.append("desapilar(x,y):manovacia(),libre(x),sobre(x,y).manovacia(),libre(x),sobre(x,y).cogido(x),libre(y).");
			sEsquemas = sb.toString();
		}

		public void actionPerformed(ActionEvent evt) {
			// a planning still running keeps its widgets until it ends or is aborted
			if (planner != null && planner.isAlive()) return;
			// estructuras que rellena el analizador
			List esquemas = new ArrayList();
			Formula estado = new Formula();
			Formula objetivo = new Formula();
			// preparar la ejecución de la planificación
			// con un planificador nuevo
			planner = new Planificador();
			// A new planner is made on every click because a thread can be started only once. The
			// result area, progress bar and label are handed over so the planner can update them.
			planner.jta = jta;
			planner.jpb = jpb;
			planner.jl = jl;
			try {
				// A malformed domain or problem text ends in IOException, which is caught below
				// and shown in the result area, and then no planning starts.
				Analizador.analizarDominioString(sEsquemas, esquemas);
				// instalar en el planificador los esquemas analizados
				planner.lEsquemas = new ArrayList(esquemas);
				// el problema es la descripción del estado inicial
				// seguida de la del objetivo
				sEstado = esEstIni.getDescripcion();
				sObjetivo = esObj.getDescripcion();
				// The problem parser reads exactly two formulas, the first as the initial state
				// and the second as the goal. Each description must therefore end with '.' so the
				// concatenation splits at the right place.
				Analizador.analizarProblemaString(sEstado + sObjetivo, estado, objetivo);
				// ahora hay que guardar el estado inicial y el objetivo
				// en el planificador
				planner.fEstado = estado.deepClone();
				planner.fObjetivo = objetivo.deepClone();
			} catch(Exception e) {
				jta.setText("Se ha producido el siguiente error:\n" + e.getMessage());
				return;
			}
			// comenzar la búsqueda mediante el método start del
			// thread que invoca al método run redefinido.
			planner.start();
		}
	}

	/**
	* Escuchador de botón Abortar.
	*/
	public class DetenerActionAdapter implements ActionListener {
		private JTextArea jta;
		private JLabel jl;

		public DetenerActionAdapter(JTextArea a, JLabel c) {
			jta = a;
			jl = c;
		}

		public void actionPerformed(ActionEvent evt) {
			// se aborta el método run del thread
			if(planner != null && planner.isAlive()) {
				// planner is null until the first click and stops being alive once planning ends;
				// in both cases Abort does nothing. The search stops at its next node, and the label
				// is set once the thread has ended.
				planner.interrupt();
				try {
					planner.join();
				} catch (InterruptedException e) {
				}
				jl.setText("Planificaci\ufffdn abortada");
			}
		}
	}

	/**
	* Componente principal del simulador STRIPS. Establece los objetos
	* principales con sus correspondientes valores por defecto.
	*/
	public bloques() {
		// The close handler is registered before the layout is built.
		initComponents();

		// area de definicion del problema
		JDesktopPane jdp = new JDesktopPane();
		// poner un título a mi marco de ventana
		jdp.setBorder(
			BorderFactory.createTitledBorder(" STRIPS PLANNING "));
		jdp.setBackground(Color.white);

		// campo de descripcion de estado inicial
		JTextArea jtaEstIni = new JTextArea("manovacia().");
		jtaEstIni.setMargin(new Insets(5,5,0,0));
		jtaEstIni.setEditable(false);
		JScrollPane jspEstIni = new JScrollPane(jtaEstIni);
		// Children are placed with absolute pixel bounds because the desktop pane does no layout
		// of its own. This is also why the window is not resizable.
		jspEstIni.setBounds(210, 40, 110, 140);
		jspEstIni.setVisible(true);
		EntornoSimulacion esEstIni = new EntornoSimulacion(jtaEstIni);
		esEstIni.setBounds(20, 40, 180, 140);
		esEstIni.setVisible(true);

		// añadir todos los elemenos sobre area de definicion del problema
		jdp.add(esEstIni);
		jdp.add(jspEstIni);
		JPanel jpEstIni = new JPanel();
		// poner un título a mi marco de ventana
		jpEstIni.setBorder(BorderFactory.createTitledBorder(" Estado inicial "));
		jpEstIni.setBackground(Color.white);
		jpEstIni.setBounds(10, 20, 320, 180);
		jpEstIni.setVisible(true);
		// The titled panel is added after the text area and the simulation panel. In a
		// JDesktopPane, later additions lie beneath earlier ones, so this frame is painted behind
		// them.
		jdp.add(jpEstIni);

		// campo de descripcion de objetivo
		JTextArea jtaObj = new JTextArea("manovacia().");
		jtaObj.setMargin(new Insets(5,5,0,0));
		jtaObj.setEditable(false);
		JScrollPane jspObj = new JScrollPane(jtaObj);
		jspObj.setBounds(540, 40, 110, 140);
		jspObj.setVisible(true);
		EntornoSimulacion esObj = new EntornoSimulacion(jtaObj);
		esObj.setBounds(350, 40, 180, 140);
		esObj.setVisible(true);

		// añadir todos los elemenos sobre area de definicion del problema
		jdp.add(esObj);
		jdp.add(jspObj);
		JPanel jpObj = new JPanel();
		// poner un título a mi marco de ventana
		jpObj.setBorder(BorderFactory.createTitledBorder(" Objetivo "));
		jpObj.setBackground(Color.white);
		jpObj.setBounds(340, 20, 320, 180);
		jpObj.setVisible(true);
		jdp.add(jpObj);

		// instanciar botón de Planificar y asociarle un escuchador específico
		JButton jbPlan = new JButton();
		jbPlan.setText("Planificar");
		jbPlan.setBounds(20, 220, 100, 20);
		jbPlan.setVisible(true);
		// instanciar un JTextArea para recoger resultados
		JTextArea jtaSol = new JTextArea();
		// instanciar una barra de estado para controlar la evolución
		// de la búsqueda
		JProgressBar jpb = new JProgressBar(0, Planificador.MAXTAM);
		// instanciar la etiqueta donde se muestra el número de nodos generados
		JLabel jlNodGen = new JLabel();
		// The label is configured further down, but this listener already holds the same object.
		jbPlan.addActionListener(new PlanificarActionAdapter(jtaSol, jpb, jlNodGen, esEstIni, esObj));
		// añadir el botón de Planificar al elemento principal
		jdp.add(jbPlan);

		// instanciar botón de Abortar y asociarle un escuchador específico
		JButton jbDet = new JButton("Abortar");
		jbDet.setBounds(130, 220, 100, 20);
		jbDet.setVisible(true);
		jbDet.addActionListener(new DetenerActionAdapter(jtaSol, jlNodGen));
		// añadir el botón de Abortar al elemento principal
		jdp.add(jbDet);

		// añadir la barra de progreso al elemento principal
		// su contenido lo actualiza el planificador
		jpb.setBounds(270, 220, 200, 20);
		// The painted text replaces the percentage display. The bar's range is 0 to 10000.
		jpb.setStringPainted(true);
		jpb.setString("0 nodos explorados");
		jpb.setVisible(true);
		jdp.add(jpb);

		// añadir la etiqueta donde se muestra el número de nodos generados
		// su contenido lo actualiza el planificador
		jlNodGen.setBounds(530, 220, 150, 20);
		jlNodGen.setVisible(true);
		jdp.add(jlNodGen);

		// campo de devolución de resultados
		jtaSol.setFont(new Font("Monospaced", Font.PLAIN, 12));
		jtaSol.setMargin(new Insets(5,5,0,0));
		jtaSol.setEditable(false);
		JScrollPane jspSol = new JScrollPane(jtaSol);
		jspSol.setBounds(20, 280, 630, 170);
		jspSol.setVisible(true);
		jdp.add(jspSol);
		// poner un marco sobre campo de devolucion de resultados
		JPanel jpSol = new JPanel();
		// poner un título a mi marco de ventana
		jpSol.setBorder(BorderFactory.createTitledBorder(" Plan "));
		jpSol.setBackground(Color.white);
		jpSol.setBounds(10, 260, 650, 200);
		jpSol.setVisible(true);
		jdp.add(jpSol);

		setContentPane(jdp);
		// pack sizes the window from this preferred size, since absolutely placed children give
		// the pane no size of their own.
		jdp.setPreferredSize(new Dimension(670, 470));
		setLocation(50, 50);
		setResizable(false);
		setTitle("El mundo de los bloques");
		pack();
	}

	private void initComponents() {
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent evt) {
				exitForm(evt);
			}
		});
	}

	final void exitForm(WindowEvent evt) {
		// Ends the JVM, which also stops a planning thread that is still running.
		System.exit(0);
	}

	/**
	* Método de entrada al simulador visual STRIPS.
	 *
	 * @param args argumentos recibidos por la línea de comandos.
	*/
	public static void main(String[] args) {
		new bloques().show();
	}
}
