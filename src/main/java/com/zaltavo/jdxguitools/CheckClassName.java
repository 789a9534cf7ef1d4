/*
 * Reads a class file's bytes and defines them in this loader, returning the class name the bytes
 * themselves declare; read failures, define exceptions and linkage errors are each rethrown as
 * ClassNotFoundException naming the file.
 */
package com.zaltavo.jdxguitools;

import java.io.IOException;

public class CheckClassName extends ClassLoader {
    public CheckClassName() { }

    protected Class findClass(String name) throws ClassNotFoundException {
        return null;
    }

    public String getClassName(String file) throws ClassNotFoundException {
        byte classByte[];
        Class result = null;
        try {
            classByte = JDXStudioUtil.LoadFileInByteArray(file);
        } catch (IOException e) {
            throw new ClassNotFoundException("File name="+file+": "+e.toString()); 
        }
        try {
            // Passing null as the name makes defineClass take the name from the bytes rather than
            // check it.
            result = defineClass(null, classByte, 0, classByte.length);
        } catch (Exception ex) {
            throw new ClassNotFoundException("defineClass() fails for file name="+file+": "+ex.toString()); 
        }
        catch (LinkageError le) {
            throw new ClassNotFoundException("defineClass() fails for file name="+file+": "+le.toString()); 
        }
        if (result != null)
            return result.getName();
        else
            return null;
    }
}
