package Strips.strips;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

/**
 *<pre>
 *<b>Descripcion:</b>    Clase que implementa un nodo. El nodo contiene un estado, una pila de objetivos
 *                       y una lista de objetivos marcados. Los componentes de estos objetos son 
 *						 instancias de la clase Formula y Operador
 *</pre>
 */

public class Nodo implements Comparable{
    /**
     * A shared counter gives every node a distinct id in creation order. compareTo uses it to
     * break ties.
     */
    private static int numero=0;
    private int id=numero++;
    private Formula estado;
    private LinkedList pilaObjetivos; // objetivos (Formula) y operadores (Operador)
    private LinkedList marcados; // objetivos marcados (Formula)
    private Nodo padre;
    private int dificultad;
    /**
     * Shared by all nodes. It must be set with setEsquemas before any node generates children.
     */
    private static List esquemas;
    
//**************************************************************************************************
// metodos publicos
//**************************************************************************************************

    //----------------------------------------------------------------------------------------------
    public Nodo(Formula fe,LinkedList p,Nodo n,LinkedList m,boolean b){
    //----------------------------------------------------------------------------------------------
        // se pasan los elementos que caracterizan el nodo; si b es falso se hereda la dificultad del padre
        estado=fe;
        // The formula and lists are kept by reference. Children that do not change them share the
        // parent's state and marks, so they must never be changed in place.
        pilaObjetivos=p;
        marcados=m;
        padre=n;
        // When b is false, n must not be null, because the difficulty is taken from it.
        if (b)
            dificultad=dificultad();
        else
            dificultad=n.dificultad;
    }
    
    //----------------------------------------------------------------------------------------------
    public static void setEsquemas(List l){
    //----------------------------------------------------------------------------------------------
        // establece la lista de esquemas
        esquemas=l;        
    }
    
    //----------------------------------------------------------------------------------------------
    public int hashCode(){
    //----------------------------------------------------------------------------------------------
        return pilaObjetivos.hashCode();
    }

    //----------------------------------------------------------------------------------------------
    public boolean equals(Object o){
    //----------------------------------------------------------------------------------------------
        if (o instanceof Nodo)
        {
            // The size checks are cheap early exits before comparing whole collections. Id, parent
            // and difficulty take no part in equality.
            Nodo n=(Nodo)o;
            if (pilaObjetivos.size()!=n.pilaObjetivos.size())
                return false;
            if (estado.size()!=n.estado.size())
                return false;
            if (pilaObjetivos.equals(n.pilaObjetivos))
                return estado.equals(n.estado);
            return false;
        }
        else
            return false;
    }
    
    //----------------------------------------------------------------------------------------------
    public int compareTo(Object o){
    //----------------------------------------------------------------------------------------------
        // implementa la interfaz comparable de forma que los nodos menos dificiles van primero
        if (equals(o))
            return 0;
        else
        {
            // The open TreeSet relies on this: equal nodes give 0, so a duplicate is not added
            // twice. With equal difficulty, the newer node (higher id) comes first. For example,
            // ids 9 and 7 give 7-9=-2 for node 9.
            Nodo n=(Nodo)o;
            int dif=dificultad-n.dificultad;
            if (dif!=0)
                return dif; // a mas dificultad, mayor
            else
                return n.id-id; // sino, los mas recientes van antes
        }
    }
    
    //----------------------------------------------------------------------------------------------
    public boolean esFactible(){
    //----------------------------------------------------------------------------------------------
        // un nodo es factible si no contiene ninguna formula que ya haya sido marcada
        boolean factible=true;
        // Only the top of the stack is checked. An empty stack or an operator on top is always
        // feasible.
        if (pilaObjetivos.size()!=0)
        {
            Object o=pilaObjetivos.getLast();
            if (o instanceof Formula)  // si se trata de un objetivo
            {
                Formula objetivo=(Formula)o;
                List atomos=objetivo.fragmenta();       // puede consumir mucha memoria
                Iterator it=atomos.iterator();
                while (it.hasNext() && factible)
                {
                    Formula atomo=(Formula)it.next();
                    // Marks are one-literal formulas, so each atom is compared as a one-literal
                    // formula.
                    factible=!marcados.contains(atomo);
                }
            }
        }
        return factible;
    }    
    
    //----------------------------------------------------------------------------------------------
    public String toString(){
    //----------------------------------------------------------------------------------------------
        // devuelve la informacion almacenada en un nodo
        StringBuffer sb=new StringBuffer();
        sb.append("Identificador: "+id+"\n");
        if (padre!=null)
            sb.append("Padre: "+padre.id+"\n");
        else
            sb.append("Padre: null\n");
        sb.append("Solucion en curso: "+getSolucionEnCurso()+"\n");        
        sb.append("Estado: "+estado+"\n");
        sb.append("Marcados: "+marcados+"\n");
        sb.append("Pila de objetivos:\n\n");
        // The stack is reversed so the top is printed first.
        List copiaPila=new ArrayList(pilaObjetivos);
        Collections.reverse(copiaPila);
        Iterator it=copiaPila.iterator();
        while (it.hasNext())
            sb.append(it.next().toString()+"\n");
        return sb.toString();
    }  
    
    //----------------------------------------------------------------------------------------------
    public boolean esSolucion(){
    //----------------------------------------------------------------------------------------------
        // comprueba si el nodo corresponde a una solucion
        return pilaObjetivos.isEmpty();
    }
        
    //----------------------------------------------------------------------------------------------
    public List getSolucionEnCurso(){
    //----------------------------------------------------------------------------------------------
        // extraigo los operadores que forman parte de la solucion en curso
        List solucion=new ArrayList();
        // Each ancestor that had an operator on top applied it to produce its child. Ancestors
        // always have a non-empty stack, because a node with an empty stack produces no children.
        Nodo nodoActual=padre;  // no se incluyen en la solucion los operadores de este nodo aun sin aplicar
        while (nodoActual!=null)
        {
            Object elemento=nodoActual.pilaObjetivos.getLast();            
            if (elemento instanceof Operador)
            {
                Operador op=(Operador)elemento;
                solucion.add(op.deepClone());
            }
            nodoActual=nodoActual.padre;
        }
        // Operators are gathered from the leaf upward, so the list is reversed to get the order in
        // which they were applied.
        Collections.reverse(solucion);       // se invierte la lista
        return solucion;
    }
    
    //----------------------------------------------------------------------------------------------
    public String generarTraza(){
    //----------------------------------------------------------------------------------------------
        // genera la traza de seguimiento de la solucion
        StringBuffer sb=new StringBuffer();
        // Recursion runs up to the root first, so the trace reads from the root down to this node.
        if (padre!=null)
            sb.append(padre.generarTraza());
        else
        {
            sb.append("TRAZA DE LA SOLUCION\n");
            sb.append("********************\n\n");
        }
        sb.append(toString()+"\n");
        if (pilaObjetivos.size()!=0)
        {
            Object elemento=pilaObjetivos.getLast();            
            if (elemento instanceof Operador)
            {
                sb.append("La cima de la pila es un operador\n");
                sb.append("Aplicamos el operador al estado actual\n");
                sb.append("Anyadimos el operador a la solucion en curso\n");
                sb.append("Desapilamos el operador\n\n");
            }
            else
            {
                sb.append("La cima de la pila es un objetivo\n");
                Formula objetivo=(Formula)elemento;
                if (estado.containsAll(objetivo))
                {
                    sb.append("Se satisface en el estado actual\n");
                    sb.append("Desapilamos el objetivo\n\n");
                }
                else
                {
                    sb.append("No se satisface en el estado actual\n");
                    if (objetivo.size()!=1)
                    {
                        sb.append("El objetivo es compuesto\n");
                        sb.append("Fragmentamos el objetivo compuesto en objetivos simples\n");
                        sb.append("Eliminamos los objetivos simples que ya se cumplen\n");
                        sb.append("Escogemos uno de los objetivos simples (punto de decision)\n");
                        sb.append("Apilamos el objetivo simple\n\n");
                    }                                     
                    else
                    {
                        sb.append("El objetivo es simple\n");
                        sb.append("Buscamos operadores que contengan el objetivo en su lista de adiciones\n");
                        sb.append("Escogemos uno de esos operadores (punto de decision)\n");
                        sb.append("Desapilamos el objetivo simple\n");
                        sb.append("Apilamos el operador escogido\n");
                        sb.append("Apilamos la precondicion del operador\n\n");
                    }
                }
            }
        }
        else
        {
            sb.append("La pila de objetivos esta vacia\n");
            sb.append("Solucion encontrada\n\n");            
        }
        return sb.toString();
    }
    
    //----------------------------------------------------------------------------------------------
    public List generarHijos(){
    //----------------------------------------------------------------------------------------------
        // genera los nodos hijos de un nodo
        List hijos=new ArrayList();
        // The stack must not be empty, or getLast throws. The planner only calls this on nodes
        // that are not solutions.
        Object elemento=pilaObjetivos.getLast();
        if (elemento instanceof Operador)   // si la cabeza es un operador
        {
            Operador op=(Operador)elemento;
            Nodo hijo=generarHijoOperador(op);
            hijos.add(hijo);
        }
        else    // si la cabeza es un objetivo
        {
            Formula objetivo=(Formula)elemento;
            // An empty goal is always contained in the state, so the composite branch never
            // receives an empty formula.
            if (estado.containsAll(objetivo))   // si el objetivo se cumple en el estado
            {
                Nodo hijo=generarHijoSencillo();
                hijos.add(hijo);
            }
            else    // si no se cumple, hay que seguir sacando objetivos
            {
                if (objetivo.size()!=1) // si es un objetivo compuesto
                    hijos=generarHijosObjCompuesto(objetivo);
                else                    // si es un objetivo simple
                    hijos=generarHijosObjSimple(objetivo);
            }            
        }
        return hijos;
    }
       
    
//**************************************************************************************************
// metodos privados
//**************************************************************************************************    
    //----------------------------------------------------------------------------------------------
    private int dificultad(){
    //----------------------------------------------------------------------------------------------
        // numero de objetivos de la pila que no estan marcados ni se cumplen en el estado
        Formula objetivos=new Formula();
        // Counts distinct literals across all goal formulas on the stack. Operators are skipped.
        Iterator it=pilaObjetivos.iterator();
        while (it.hasNext())
        {
            Object o=it.next();
            if (o instanceof Formula)
            {
                Formula objetivo=(Formula)o;
                objetivos.addAll(objetivo);
            }
        }
        objetivos.removeAll(marcados);
        objetivos.removeAll(estado);
        return objetivos.size();
    }

    //----------------------------------------------------------------------------------------------
    private Nodo generarHijoOperador(Operador op){
    //----------------------------------------------------------------------------------------------        
        // genera el nodo hijo cuando la cima de la pila es un operador
        Formula estado2=estado.deepClone();
        // State, stack and marks are copied before any change, so the parent and its other
        // children are unaffected.
        LinkedList pila2=new LinkedList(pilaObjetivos);
        LinkedList marcados2=new LinkedList(marcados);
        op.aplicarSobre(estado2);
        pila2.removeLast();                 // se desapila el operador
        // Each operator is pushed together with the mark of the goal it was chosen for, so both
        // are popped together. This keeps one mark per operator on the stack.
        marcados2.removeLast();             // se desapila el objetivo principal
        tratarEfectosSecundariosPositivos(op,pila2,marcados2);
        Nodo hijo=new Nodo(estado2,pila2,this,marcados2,true);
        return hijo;
    }

    //----------------------------------------------------------------------------------------------
    private void tratarEfectosSecundariosPositivos(Operador op,LinkedList pila2,LinkedList marcados2){
    //----------------------------------------------------------------------------------------------
        // en caso de haber efectos secundarios positivos, hay que eliminar de la pila y las marcas tantos elementos 
        // como diferencia hay desde el operador hasta el ultimo efecto secundario positivo
        Formula add=op.getAdiciones();
        List adds=add.fragmenta();
        int cont=0; // contador de posiciones
        int niveles=0;  // numero de niveles a anular
        Iterator it=marcados2.iterator();
        while (it.hasNext() && niveles==0)
        {
            if (adds.contains(it.next()))
                niveles=marcados2.size()-cont;
            cont++;
        }
        // ahora se procede a borrar los niveles de la pila y lista de marcas 
        int n=niveles;
        // se borran los niveles de la pila
        ListIterator it2=pila2.listIterator(pila2.size());
        // Pops from the top, including goals in between, until niveles operators are gone. The
        // one-mark-per-operator rule guarantees there are enough operators.
        while (n!=0)
        {
            Object o=it2.previous();
            it2.remove();
            if (o instanceof Operador)
            {
                n--;                        // se va reduciendo el numero de niveles a borrar
            }
        }
        // se borran los niveles de la lista de marcados
        n=niveles;
        it2=marcados2.listIterator(marcados2.size());
        while (n!=0)
        {
            it2.previous();
            it2.remove();                        
            n--;                        // se va reduciendo el numero de niveles a borrar
        }        
    }

    //----------------------------------------------------------------------------------------------
    private Nodo generarHijoSencillo(){
    //----------------------------------------------------------------------------------------------            
        // genera el nodo hijo cuando la cima es un objetivo que ya se cumple
        LinkedList pila2=new LinkedList(pilaObjetivos);
        // State and marks are shared, not copied. The popped goal already holds in the state, so
        // the difficulty is unchanged and is inherited.
        pila2.removeLast();
        Nodo hijo=new Nodo(estado,pila2,this,marcados,false);
        return hijo;
    }

    //----------------------------------------------------------------------------------------------
    private List generarHijosObjCompuesto(Formula objetivo){
    //----------------------------------------------------------------------------------------------
        // genera los hijos de un nodo cuando la cabeza es un objetivo compuesto        
        List hijos=new ArrayList();
        // The goal is cloned so the formula on the stack is not changed. The composite goal stays
        // below each pushed atom and is checked again once that atom is reached.
        Formula obj=objetivo.deepClone();
        obj.removeAll(estado);              // se elimina parte de la formula que ya se cumple
        List atomos=obj.fragmenta();
        Iterator it2=atomos.iterator();
        while (it2.hasNext())
        {
            LinkedList pila2=new LinkedList(pilaObjetivos);
            pila2.add(it2.next());     // se apilan cada uno de los objetivos simples
            // The pushed atom is already counted within the composite goal, so the difficulty
            // stays the same.
            Nodo hijo=new Nodo(estado,pila2,this,marcados,false); // se crea un nuevo nodo                
            hijos.add(hijo);
        }
        return hijos;
    }
    
    //----------------------------------------------------------------------------------------------
    private List generarHijosObjSimple(Formula objetivo){
    //----------------------------------------------------------------------------------------------
        // genera los hijos de un nodo cuando la cabeza es un objetivo simple
        List hijos=new ArrayList();
        List opRel=operadoresRelevantes(objetivo);
        Iterator it2=opRel.iterator();
        while (it2.hasNext())      // se examinan todos los operadores obtenidos
        {
            Operador op=(Operador)it2.next();
            LinkedList pila2=new LinkedList(pilaObjetivos);
            LinkedList marcados2=new LinkedList(marcados);
            // The goal is replaced by the operator with its precondition above it. The goal is
            // marked so that esFactible can cut off a branch that pursues it again.
            Object o=pila2.removeLast();        // se desapila el objetivo
            pila2.addLast(op);                  // se apila el operador
            pila2.addLast(op.getPrecondicion());// se apila la precondicion
            marcados2.addLast(o);               // se marca el objetivo simple
            Nodo hijo=new Nodo(estado,pila2,this,marcados2,true);
            hijos.add(hijo);
        }
        return hijos;
    }
    
    //----------------------------------------------------------------------------------------------
    private List operadoresRelevantes(Formula objetivo){
    //----------------------------------------------------------------------------------------------    
        // devuelve los operadores cuyas listas de adiciones incluyen el objetivo
        List ops=new ArrayList();
        Iterator it=esquemas.iterator();  // para cada esquema
        while (it.hasNext())
        {
            Esquema esq=(Esquema)it.next();
            List opsEsq=esq.operadoresRelevantes(objetivo);
            ops.addAll(opsEsq);
        }
        return ops;
    }
    
}
