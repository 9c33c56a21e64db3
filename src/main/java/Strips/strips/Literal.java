package Strips.strips;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 *<pre>
 *<b>Descripcion:</b>    Esta clase guarda un literal. El literal esta compuesto por un nombre y una
 *                       lista de argumentos (o parametros).
 *</pre>
 */
public class Literal implements Comparable{
    private String nombre;
    private List parametros;
    
//**************************************************************************************************
// metodos publicos
//**************************************************************************************************

    //----------------------------------------------------------------------------------------------
    public Literal(String n, List p){
    //----------------------------------------------------------------------------------------------
        // crea el literal con un nombre y una lista de parametros
        nombre=new String(n);
        // The parameters are copied into a new list, so later in-place changes, such as
        // instanciar, never reach the caller's list. deepClone relies on this.
        parametros=new ArrayList();
        parametros.addAll(p);
    }
    
    //----------------------------------------------------------------------------------------------
    public String getNombre(){
    //----------------------------------------------------------------------------------------------
        // devuelve el nombre del literal
        return nombre;
    }
    
    //----------------------------------------------------------------------------------------------
    public List getParametros(){
    //----------------------------------------------------------------------------------------------
        // devuelve los parametros del literal
        return parametros;
    }
    
    //----------------------------------------------------------------------------------------------
    public Literal deepClone(){
    //----------------------------------------------------------------------------------------------
        // hace un "deep clone" del literal
        return new Literal(nombre,parametros);
    }
    
    //----------------------------------------------------------------------------------------------
    public void instanciar(List parCabecera,List instanciacion){
    //----------------------------------------------------------------------------------------------
        // sustituye cada parametro de la cabecera por su valor en la instanciacion
        Iterator it1=parCabecera.iterator();
        // Header parameters and values are paired by position. Pairing stops at the shorter list,
        // and names not in the header are left alone. For example, with header [X,Y], values [a,b]
        // and parameters [Y,X,X], the result is [b,a,a].
        Iterator it2=instanciacion.iterator();
        while (it1.hasNext() && it2.hasNext())
        {
            String par=(String)it1.next();
            String ins=(String)it2.next();
            for (int pos=0;pos<parametros.size();pos++)
                if (par.equals(parametros.get(pos)))
                    parametros.set(pos,ins);
        }        
    }    
    
    //----------------------------------------------------------------------------------------------
    public boolean equals(Object o){
    //----------------------------------------------------------------------------------------------
        // sobreescribo el metodo equals de Object
        boolean iguales=false;
        if (o instanceof Literal)
        {
            Literal l=(Literal)o;
            iguales=nombre.equals(l.nombre);
            // Parameters are compared as ordered lists, so p(a,b) and p(b,a) are different.
            iguales=iguales && parametros.equals(l.parametros);
        }
        return iguales;
    }
    
    //----------------------------------------------------------------------------------------------
    public int hashCode(){
    //----------------------------------------------------------------------------------------------
        // sobreescribo el metodo hashCode
        return nombre.hashCode();
    }
    
    //----------------------------------------------------------------------------------------------
    public int compareTo(Object o){
    //----------------------------------------------------------------------------------------------
        // implementacion de la interface comparable para literales
        Literal l=(Literal)o;
        // Literals that are not equal are ordered by the hash of their names.
        if (equals(l))
            return 0;
        else
            return hashCode()-l.hashCode();
    }
        
    //----------------------------------------------------------------------------------------------    
    public int getAncho(){
    //----------------------------------------------------------------------------------------------
        // devuelve el ancho de un literal
        int ancho=nombre.length();
        // Equals the length of toString: name, parameters, n-1 commas and two parentheses. For
        // example p(ab,c) is 1+3+1+2=7, and p() is 3.
        int n=parametros.size();
        for (int i=0;i<n;i++)
        {
            String parametro=(String)parametros.get(i);
            ancho+=parametro.length();
        }
        if (n!=0)
            ancho+=n-1;
        ancho+=2;
        return ancho;        
    }
    
    //----------------------------------------------------------------------------------------------
    public String toString(){
    //----------------------------------------------------------------------------------------------
        // devuelve el literal en formato texto
        StringBuffer sb=new StringBuffer(nombre+'(');
        for (int i=0;i<parametros.size();i++)
        {
            sb.append(parametros.get(i));
            if (i+1<parametros.size())
                sb.append(',');
        }
        sb.append(')');
        return sb.toString();
    }
    
    //----------------------------------------------------------------------------------------------
    public int generalizar(int id){
    //----------------------------------------------------------------------------------------------
        // sustituye los parametros por variables x<id> consecutivas
        List parsGen=new ArrayList();
        // Replaces the list with a new one and returns the next free id. For example, two
        // parameters with id 4 become x4,x5, and 6 is returned.
        for (int i=0;i<parametros.size();i++)
            parsGen.add("x"+(id++));
        parametros=parsGen;        
        return id;
    }
}
