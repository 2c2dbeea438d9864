package com.ti.ccstudio.grace.internal.parser;

import java.io.File;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * The Visio document type factory creates a VisioDocument out of a
 * Visio file.
 */
public class VisioDocumentFactory
extends XmlDocumentFactory
{
	/**
	 * The default constructor installs only one doc type:
	 * "VisioDocument".
	 */
	VisioDocumentFactory()
	{
		super();
		
		// Registers "VisioDocument" as the only root tag and marks the file type as VDX.
		addDocumentType("VisioDocument", VisioDocument.factory, ParserContext.FileType.VDX);
	}
	
	public static IXmlDocument openXmlDocument(
		File pFile,
		IProgressMonitor pMonitor
	)
	{
		// Each call uses a new factory and a new Visio parser context built for this file.
		return openXmlDocument(
			pFile,
			new VisioDocumentFactory(),
			ParserContext.createVisioContext(pFile),
			pMonitor,
			"Reading Visio file \"" + pFile.getName() + "\""
		);
	}
}
