package com.zaltavo.jdxguitools;

import java.io.IOException;
import java.util.Hashtable;

/**
 * This class is an example class loader that loads the class files from specified files based on a list names.
 *
 */
public class FileClassLoader extends ClassLoader {

    /**
     * These three tables are static, so every instance of this loader shares the same caches and
     * file registrations.
     */
    static Hashtable loadedClasses = new Hashtable(); //table to store loaded classes
    static Hashtable classFiles = new Hashtable();//table to store the file and the class name
    static Hashtable classNames = new Hashtable(); // table to store class name with the file names

    /**
     * Lookup order: this loader's own cache, then classes already defined by this loader, then a
     * file registered through getClassName. A name never registered fails with
     * ClassNotFoundException.
     */
    protected Class findClass(String name) throws ClassNotFoundException {
        Class cls;
        cls = (Class) loadedClasses.get(name);
        if (cls != null) {
            return cls;
        }
        cls = findLoadedClass(name);
        if (cls != null) {
            return cls; // Already loaded
        }
        String fileName = ((String) classFiles.get(name));

        if (fileName == null) {
            throw new ClassNotFoundException("Unknown class" + name);
        }
        byte classBytes[];
        try {
            classBytes = JDXStudioUtil.LoadFileInByteArray(fileName);
        } catch (IOException e) {
            throw new ClassNotFoundException("File name=" + fileName + ": " + e);
        }
        try {
            // A null name makes defineClass take the class name from the bytes themselves.
            cls = defineClass(null, classBytes, 0, classBytes.length);
        } catch (Exception e) {
            throw new ClassNotFoundException("defineClass() fails for file name="
                    + fileName + ": " + e);
        } catch (LinkageError e1) {
            throw new ClassNotFoundException("defineClass() fails for file name="
                    + fileName + ": " + e1);
        }
        loadedClasses.put(name, cls);
        return cls;
    }
    //Return the name of the class in the given file, defining the class from the file if it is not loaded yet
    public String getClassName(String fileName) throws ClassNotFoundException {
        boolean classAlreadyLoaded = false;
        Class cls;
        // Results are cached per file, so each file is read at most once through this path.
        String className = (String) classNames.get(fileName);
        if (className != null) {
            return className; // Class Name already computed
        }

        CheckClassName checkname = new CheckClassName();
        className = checkname.getClassName(fileName);

        if (className != null) {
            // If this loader has already defined the class, it is not defined again, which would
            // raise a LinkageError.
            if (findLoadedClass(className) != null) {
                classAlreadyLoaded = true;
            }
        }

        if (!classAlreadyLoaded) {
            byte classBytes[];
            try {
                classBytes = JDXStudioUtil.LoadFileInByteArray(fileName);
            } catch (IOException e) {
                throw new ClassNotFoundException("File name=" + fileName + ": " + e);
            }
            try {
                // Defining the class is how its name is learned when CheckClassName gives none.
                // findLoadedClass will return it afterwards.
                cls = defineClass(null, classBytes, 0, classBytes.length);
            } catch (Exception e) {
                throw new ClassNotFoundException("defineClass() fails for file name="
                        + fileName + ": " + e);
            } catch (LinkageError e1) {
                throw new ClassNotFoundException("defineClass() fails for file name="
                        + fileName + ": " + e1);
            }
            className = cls.getName();
        }

        // The file is registered before loadClass so that findClass can locate it. Only the first
        // file seen for a class name is kept. resolve = true links the class immediately.
        if (classFiles.get(className) == null) {
            classFiles.put(className, fileName);
            loadClass(className, true);
        }
        classNames.put(fileName, className);
        return className;
    }
}
