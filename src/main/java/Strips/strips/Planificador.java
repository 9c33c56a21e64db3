package Strips.strips;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeSet;

/**
 *<pre>
 *<b>Descripcion:</b>    Clase que implementa el planificador del sistema. El planificador recibe un 
 *                       estado inicial, un estado final y una lista de esquemas. Devuelve una tabla
 *						 triangular que contiene la secuencia solucion junto con su estado inicial
 *</pre>
 *
 */

public class Planificador{
    // numero maximo de nodos explorados
    static int MAXTAM=40000;

//**************************************************************************************************
// metodos publicos
//**************************************************************************************************

    //----------------------------------------------------------------------------------------------
    public static TablaTriangular planifica(Formula estado,Formula objetivo,List esquemas,boolean traza){
    //----------------------------------------------------------------------------------------------
        // metodo principal del planificador, se pasa el estado inicial y final junto con una serie
        // de esquemas. En la tabla triangular devuelta se encuentra la secuencia solucion
        long t1=System.currentTimeMillis();         // para medir tiempo de ejecucion
        // Removes the domain literals from estado and from objetivo, so the caller's formulas are
        // changed.
        Formula dominio=preparaEsquemas(estado,esquemas,objetivo);
              
        TablaTriangular solucion=null;
        // The end of the list is the top of the stack.
        LinkedList pilaObjetivos=new LinkedList();  // asi se amplian por los extremos
        pilaObjetivos.addLast(objetivo);            // se apila el objetivo inicial
        Nodo.setEsquemas(esquemas);                 // se establecen los esquemas
        Nodo raiz=new Nodo(estado,pilaObjetivos,null,new LinkedList(),true);// se establece el nodo raiz
        // The TreeSet orders and tests membership with Nodo.compareTo. first() is the least
        // difficult node, the newest on ties.
        TreeSet nodosAbiertos=new TreeSet();        // para abrir por dificultad
        nodosAbiertos.add(raiz);                    // se anyade el nodo inicial        

        // Membership here uses Nodo.hashCode and equals.
        HashSet nodosCerrados=new HashSet();        
        boolean solucionEncontrada=false;           // marca de solucion encontrada
        int tam=0;  // para limitar el tiempo de exploracion
        while (!nodosAbiertos.isEmpty() && !solucionEncontrada && tam<MAXTAM)
        {
            Nodo nodoActual=(Nodo)nodosAbiertos.first();
            nodosAbiertos.remove(nodoActual);
            nodosCerrados.add(nodoActual);            
            if (nodoActual.esSolucion())
            {        
                long t2=System.currentTimeMillis();
                solucionEncontrada=true;            // se pone la marca
                List secuencia=nodoActual.getSolucionEnCurso();    // se extrae la solucion
                // The domain literals taken out earlier are put back, so the table is built from
                // the full initial state.
                estado.addAll(dominio);             // se anyade el dominio al estado inicial antes de
                											//generar la tabla triangular
                solucion=new TablaTriangular(secuencia,estado);    // se genera la tabla
                reconstruyeEsquemas(esquemas);      // se reconstruyen los esquemas originales
                if (traza)
                    System.out.println(nodoActual.generarTraza());  // se genera la traza de seguimiento
            }
            else                                    // si no es solucion
            {
                List hijos=nodoActual.generarHijos();    // el planificador solo crea los nodos
                Iterator it=hijos.iterator();            // se someten los hijos al evaluador
                while (it.hasNext())
                {
                    Nodo hijoActual=(Nodo)it.next();
                    if (hijoActual.esFactible())        // evaluo el hijo por si hereda objetivos ya marcados
                    {
                        boolean pnc=nodosCerrados.contains(hijoActual);
                        boolean pna=nodosAbiertos.contains(hijoActual);
                        // A child already open or closed is dropped, which cuts cycles back to
                        // states that were seen before.
                        if (!pnc && !pna)                     // no se anyade el mismo nodo 
                            nodosAbiertos.add(hijoActual);
                    }
                }
            }
            // The loop stops once MAXTAM nodes have been closed.
            tam=nodosCerrados.size();               // para evitar una explosion de memoria
        }
        if (tam==MAXTAM)
        {
            System.out.println(MAXTAM+" nodos explorados");
            if (!nodosAbiertos.isEmpty())
                System.out.println(nodosAbiertos.first());
        }            
        return solucion;                            // si es null no encuentra solucion
    }
            
//**************************************************************************************************
// metodos privados
//**************************************************************************************************
    
    //----------------------------------------------------------------------------------------------
    private static Formula preparaEsquemas(Formula estado,List esquemas,Formula objetivo){
    //----------------------------------------------------------------------------------------------
        // separa el dominio del estado y del objetivo y prepara los esquemas
        List predicados=calculaPredicadosAlcanzables(esquemas);
        // Taken before the domain is split off, so constants that only appear in domain literals
        // are included.
        List constantes=estado.extraerConstantes();        
        // Literals whose predicate no schema ever adds can never change, so they are moved out of
        // the state into the domain.
        Formula dominio=extraeDominio(estado,predicados);
        // Goal literals that belong to the domain are dropped. The search never pursues them.
        objetivo.removeAll(dominio);
        Esquema.setDatos(predicados,constantes,dominio);
        Iterator it=esquemas.iterator();
        while (it.hasNext())
        {
            Esquema esq=(Esquema)it.next();
            esq.preparaEsquema();
        }
        return dominio;
    }
    
    //----------------------------------------------------------------------------------------------
    private static List calculaPredicadosAlcanzables(List esquemas){
    //----------------------------------------------------------------------------------------------
        // predicados que aparecen en las adiciones de algun esquema
        List predicados=new ArrayList();
        // The list can hold repeated names across schemas. It is only used with contains.
        Iterator it=esquemas.iterator();
        while (it.hasNext())
        {
            Esquema esq=(Esquema)it.next();
            Formula adiciones=esq.getAdiciones();
            predicados.addAll(adiciones.extraerPredicados());
        } 
        return predicados;
    }

    //----------------------------------------------------------------------------------------------
    private static Formula extraeDominio(Formula estado,List predicados){
    //----------------------------------------------------------------------------------------------
        // saca del estado los literales cuyos predicados no son alcanzables
        Formula dominio=new Formula();
        Iterator it=estado.iterator();
        while (it.hasNext())
        {
            Literal lit=(Literal)it.next();
            String nombre=lit.getNombre();
            if (!predicados.contains(nombre))
            {
                // Removed through the iterator, because removing from the set directly while
                // iterating would throw ConcurrentModificationException.
                it.remove();
                dominio.add(lit);
            }
        }
        return dominio;
    }
    
    //----------------------------------------------------------------------------------------------
    private static void reconstruyeEsquemas(List esquemas){
    //----------------------------------------------------------------------------------------------
        // reconstruye los esquemas para una nueva ejecucion
        Iterator it=esquemas.iterator();
        while (it.hasNext())
        {
            Esquema esq=(Esquema)it.next();
            esq.reconstruyeEsquema();
        }
    }
        
}
