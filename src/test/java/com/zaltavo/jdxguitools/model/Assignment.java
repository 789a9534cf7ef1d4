package com.zaltavo.jdxguitools.model;

/** A small model class for the tests: the join class between departments and employees. */
public class Assignment {
	int deptNo;
	int empNo;
}
