/*
 * Builds the triangle table of a plan. Row 0 is the initial state; after each operator a new row
 * keeps what survives its deletions from every earlier cell and adds one cell with its additions.
 * toString draws an ASCII grid by filling a blank skeleton at computed offsets. The other methods
 * prune, bind or rename literals in cells and operators together, and calcularRestricciones lists
 * the bindings meeting each precondition.
 */
package Strips.bloques;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TablaTriangular {
  private List solucion=new ArrayList();
  /**
   * Row i has i+1 cells; column 0 traces the initial state and column k the additions of operator
   * k-1, so two operators give rows of 1, 2 and 3 cells.
   */
  private Formula[][] tabla;

  public TablaTriangular(List secuencia,Formula estado) {
    solucion.addAll(secuencia);
    int f=solucion.size();
    tabla=new Formula[f+1][];
    for (int i=0;i<=f;i++){
      tabla[i]=new Formula[i+1];
    }
    tabla[0][0]=estado.deepClone();
    for (int j=0;j<f;j++){
      Operador op=(Operador)solucion.get(j);
      Formula opDel=op.getSupresiones();
      for (int k=0;k<=j;k++){
        Formula formula=tabla[j][k].deepClone();
        formula.removeAll(new ArrayList(opDel));
        tabla[j+1][k]=formula;
      }
      tabla[j+1][j+1]=op.getAdiciones();
    }
  }

  public String toString() {
    int[] anchos=calcularAnchos();
    int[] altos=calcularAltos();
    StringBuffer sb=generarEsqueletoTabla(anchos,altos);
    introducirDatosTabla(anchos,altos,sb);
    sb.append("\n"+solucion.toString());
    return sb.toString();
  }

  /**
   * Literals are all written before any operator text is inserted, because calcularPosicion
   * assumes the bare skeleton; operators are then inserted row by row.
   */
  private void introducirDatosTabla(int[] anchos, int[] altos,
                                     StringBuffer sb) {
    int start=0;
    for (int i=0;i<altos.length;i++){
      for (int j=0;j<=i;j++){
        int k=0;
        for (Iterator it=tabla[i][j].iterator();it.hasNext();){
          start=calcularPosicion(i,j,k,anchos,altos);
          Literal lit=(Literal)it.next();
          sb.replace(start,start+lit.getAncho(),lit.toString());
          k++;
        }
      }
    }
    for (int i=0;i<altos.length-1;i++){
      int posOp=calcularPosicionOperador(i,anchos,altos);
      Operador op=(Operador)solucion.get(i);
      sb.insert(posOp," "+op.toString());
    }
  }

  private int calcularPosicion(int fila, int columna, int elemento,
                               int[] anchos, int[] altos) {
    int pos=0;
    for (int i=0;i<fila;i++){
      for (int j=0;j<=i;j++){
        pos+=(altos[i]+1)*(anchos[j]+1);
      }
      pos+=2*(altos[i]+1);
    }
    for (int j=0;j<=fila;j++){
      pos+=(elemento+1)*(anchos[j]+1);
    }
    for (int j=0;j<=fila;j++){
      pos+=anchos[j]+1;
    }
    pos+=2;
    pos+=2*(elemento+1);
    for (int j=0;j<columna;j++){
      pos+=anchos[j]+1;
    }
    pos+=2;
    return pos;
  }

  /**
   * Also skips the text of operators inserted in earlier rows, then points at the newline ending
   * this row's last line, so the operator follows its closing bar.
   */
  private int calcularPosicionOperador(int fila, int[] anchos, int[] altos) {
    int pos=0;
    for (int i=0;i<fila;i++){
      for (int j=0;j<=i;j++){
        pos+=(altos[i]+1)*(anchos[j]+1);
      }
      pos+=2*(altos[i]+1);
      Operador op=(Operador)solucion.get(i);
      pos+=op.getAncho()+1;
    }
    for (int j=0;j<=fila;j++){
      pos+=(altos[fila]+1)*(anchos[j]+1);
    }
    pos+=2*altos[fila]+1;
    return pos;
  }

  /**
   * Widest literal in the column, starting from 1 for column 0 or the operator width otherwise,
   * plus 2 padding.
   */
  private int[] calcularAnchos() {
    int columnas=solucion.size()+1;
    int[] anchos=new int[columnas];
    for (int j=0;j<columnas;j++){
      int maxAncho=1;
      if (j!=0){
        Operador op=(Operador)solucion.get(j-1);
        maxAncho=op.getAncho();
      }
      for (int i=j;i<columnas;i++){
        int at=tabla[i][j].getAncho();
        if (maxAncho<at){
          maxAncho=at;
        }
      }
      anchos[j]=maxAncho+2;
    }
    return anchos;
  }

  private int[] calcularAltos() {
    int filas=solucion.size()+1;
    int[] altos=new int[filas];
    for (int i=0;i<filas;i++){
      int maxAlto=1;
      for (int j=0;j<=i;j++){
        int t=tabla[i][j].size();
        if (maxAlto<t){
          maxAlto=t;
        }
      }
      altos[i]=maxAlto+2;
    }
    return altos;
  }

  private StringBuffer generarEsqueletoTabla(int[] anchos,int[] altos) {
    StringBuffer sb=new StringBuffer();
    int filas=altos.length;
    int columnas=anchos.length;
    int anchoFila=1;
    for (int i=0;i<filas;i++){
      anchoFila=1;
      for (int j=0;j<=i;j++){
        anchoFila+=anchos[j]+1;
      }
      for (int k=0;k<anchoFila;k++){
        sb.append('-');
      }
      sb.append('\n');
      for (int l=0;l<altos[i];l++){
        sb.append('|');
        for (int m=0;m<=i;m++){
          for (int n=0;n<anchos[m];n++){
            sb.append(' ');
          }
          sb.append('|');
        }
        sb.append('\n');
      }
    }
    for (int l=0;l<anchoFila;l++){
      sb.append('-');
    }
    return sb;
  }

  /**
   * Each cell of row i keeps only literals in operator i's precondition; the last row has no
   * operator and is untouched.
   */
  public void simplificar(){
    for (int i=0;i<tabla.length-1;i++){
      Formula[] fila=tabla[i];
      Operador op=(Operador)solucion.get(i);
      List pre=new ArrayList(op.getPrecondicion());
      for (int j=0;j<=i;j++){
        fila[j].retainAll(pre);
      }
    }
  }

  /**
   * Cells are rebuilt from the copied operators and the current first cell, so edits to other
   * cells are recomputed, not copied.
   */
  public TablaTriangular deepClone(){
    List s=new ArrayList();
    for (Iterator it=solucion.iterator();it.hasNext();){
      Operador op=(Operador)it.next();
      s.add(op.deepClone());
    }
    return new TablaTriangular(s,tabla[0][0]);
  }

  public List calcularRestricciones(){
    List le=new ArrayList();
    le.add(new Equivalencia());
    for (int i=0;i<tabla.length-1;i++){
      Formula f=tabla[i][0].deepClone();
      for (int j=1;j<=i;j++){
        f.addAll(tabla[i][j].deepClone());
      }
      Operador op=(Operador)solucion.get(i);
      Formula pre=op.getPrecondicion();
      calcularRestricciones(f,pre,le);
    }
    return le;
  }

  /**
   * Each precondition literal clones every equivalence once per unification, so counts multiply: 2
   * unifications then 3 turn 1 equivalence into 6. A literal with none empties the list for good.
   */
  public void calcularRestricciones(Formula f,Formula pre,List le){
    List aux=new ArrayList();
    for (Iterator it=pre.iterator();it.hasNext();){
      Literal lit=(Literal)it.next();
      List unificaciones=f.unificar(lit);
      for (Iterator it2=unificaciones.iterator();it2.hasNext();){
        List unificacion=(List)it2.next();
        List l1=(List)unificacion.get(0);
        List l2=(List)unificacion.get(1);
        // Cada unificacion extiende una copia de cada equivalencia previa
        for (Iterator it3=le.iterator();it3.hasNext();){
          Equivalencia eq=(Equivalencia)it3.next();
          Equivalencia eq2=eq.deepClone();
          eq2.anyadir(l1,l2);
          aux.add(eq2);
        }
      }
      le.clear();
      le.addAll(aux);
      aux=new ArrayList();
    }
  }

  public void restringir(Equivalencia eq){
    List par=new ArrayList();
    List inst=new ArrayList();
    eq.prepararInstanciacion(par,inst);
    instanciar(par,inst);
  }

  public void instanciar(List parametros, List instanciacion) {
    for (Iterator it = solucion.iterator(); it.hasNext(); ) {
      Operador op = (Operador) it.next();
      op.instanciar(parametros,instanciacion);
    }
    for (int i=0;i<tabla.length;i++){
      for (int j=0;j<=i;j++){
        tabla[i][j].instanciar(parametros,instanciacion);
      }
    }

  }

  public void generalizar() {
    int id=1;
    for (int i=0;i<tabla.length;i++){
      id=tabla[i][0].generalizar(id);
    }
    for (int j=1;j<tabla.length;j++){
      id=generalizarColumna(j,id);
    }
  }

  /**
   * pars keeps the old values since generalizar assigns a new list, so column j, rows j onward, is
   * renamed from old names to new.
   */
  private int generalizarColumna(int j,int id){
    Operador op=(Operador)solucion.get(j-1);
    List pars=op.getInstanciacion();
    id=op.generalizar(id);
    List parsGen=op.getInstanciacion();
    for (int i=j;i<tabla.length;i++){
      tabla[i][j].instanciar(pars,parsGen);
    }
    return id;
  }

}
