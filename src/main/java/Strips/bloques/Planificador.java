/*
 * Runs a best-first plan search on a background thread and reports through Swing components.
 * Callers set the static fields before starting the thread. run clears the display, calls
 * planifica, and shows the plan's triangle table or a failure message. planifica seeds the stack
 * with the goal and always expands the open node of lowest difficulty. The first node with an
 * empty stack becomes the result.
 */
package Strips.bloques;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeSet;

import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;

public class Planificador extends Thread {
  /**
   * Limit on closed nodes, after which the search gives up.
   */
  static int MAXTAM=10000;

  static Formula fEstado;
  static Formula fObjetivo;
  static List lEsquemas;
  static boolean bTraza;
  static TablaTriangular ttPlan;
  static JTextArea jta;
  static JProgressBar jpb;
  static JLabel jl;

  public void run(){
    jta.setText("");
    jpb.setValue(0);
    jpb.setString("0 nodos explorados");
    jl.setText("Planificando...");
    ttPlan=planifica(fEstado,fObjetivo,lEsquemas,bTraza);
    if (ttPlan!=null){
      jta.setText(jta.getText()+ttPlan.toString());
      jl.setText("Soluci\ufffdn encontrada");
    }
    else {
      jl.setText("Soluci\ufffdn NO encontrada");
    }
  }

  public static TablaTriangular planifica(Formula estado,Formula objetivo,List esquemas,boolean traza){
    // Each schema receives the initial state's constants before the search draws relevant
    // operators from it.
    List constantes=estado.extraerConstantes();
    for (Iterator esqIt=esquemas.iterator();esqIt.hasNext();){
      Esquema esq=(Esquema)esqIt.next();
      esq.preparaEsquema(constantes);
    }
    TablaTriangular solucion=null;
    LinkedList pilaObjetivos=new LinkedList();
    pilaObjetivos.addLast(objetivo);
    Nodo raiz=new Nodo(estado,pilaObjetivos,null,new LinkedList(),true);
    raiz.setEsquemas(esquemas);
    // Open nodes are ordered by Nodo.compareTo, so first() is the lowest difficulty and, on ties,
    // the newest node; closed nodes are matched by hashCode and equals.
    TreeSet nodosAbiertos=new TreeSet();
    nodosAbiertos.add(raiz);
    HashSet nodosCerrados=new HashSet();
    int tamanyo=0;
    boolean solucionEncontrada=false;
    jpb.setValue(tamanyo);
    // solucion stays null unless a node with an empty stack is reached before the open set
    // empties, MAXTAM is hit or the thread is interrupted.
    while (!nodosAbiertos.isEmpty() && !solucionEncontrada && tamanyo<MAXTAM && !currentThread().isInterrupted()){
      Nodo nodoActual=(Nodo)nodosAbiertos.first();
      boolean borrado=nodosAbiertos.remove(nodoActual);
      if (!borrado){
        System.out.println("cagada remove!!! ");
        Nodo primero=(Nodo)nodosAbiertos.first();
        System.out.println("hashCode1 "+primero.hashCode());
        System.out.println("hashCode2 "+nodoActual.hashCode());
        System.out.println("compareTo: "+primero.compareTo(nodoActual));
      }
      nodosCerrados.add(nodoActual);
      if (nodoActual.esSolucion()){
        solucionEncontrada=true;
        List secuencia=nodoActual.getSolucionEnCurso();
        // Nodes only ever change deep clones of the state, so estado is still the initial state
        // here.
        solucion=new TablaTriangular(secuencia,estado);
        if (traza){
          System.out.println(nodoActual.generarTraza());
        }
      }
      else{
        List hijos=nodoActual.generarHijos();
        for (Iterator it=hijos.iterator();it.hasNext();){
          Nodo hijoActual=(Nodo)it.next();
          // Infeasible children and those equal to a node already open or closed are dropped.
          if (hijoActual.esFactible()){
            boolean pnc=nodosCerrados.contains(hijoActual);
            boolean pna=nodosAbiertos.contains(hijoActual);
            if (!pnc && !pna){
              nodosAbiertos.add(hijoActual);
            }
          }
        }
      }
      tamanyo=nodosCerrados.size();
      jpb.setValue(tamanyo);
      jpb.setString(Integer.toString(tamanyo)+" nodos explorados");
    }
    return solucion;
  }
}
