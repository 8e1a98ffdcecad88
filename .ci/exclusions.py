#!/usr/bin/env python3
"""Writes the files that do not compile yet (one path a line on stdin, from .ci/compilable.sh) into pom.xml's
exclusion list, each with the issue that brings it in (from .ci/waiting.txt: 'path-prefix [tag]'), and the Kotlin
files not named in it into the Kotlin source list."""
import re, sys, os
root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
bad = [l.strip().replace('src/main/java/', '') for l in sys.stdin if l.strip()]
tags = [l.split(None, 1) for l in open(os.path.join(root, '.ci/waiting.txt')) if l.strip()]
def tag(path):
    best = ''
    for pre, t in tags:
        if path.startswith(pre) and len(pre) > len(best[0] if best else ''):
            best = (pre, t.strip())
    return best[1] if best else '[build]'
pom = open(os.path.join(root, 'pom.xml')).read()
ex = ''.join(f'\n                        <exclude>{b}</exclude> <!-- {tag(b)} -->' for b in sorted(bad) if b.endswith('.java'))
pom = re.sub(r'(<!-- Files that wait on a later issue.*?-->).*?(\n\s*</excludes>)', lambda m: m.group(1) + ex + m.group(2), pom, flags=re.S)
kts = sorted(os.path.relpath(os.path.join(d, f), os.path.join(root, 'src/main/java'))
             for d, _, fs in os.walk(os.path.join(root, 'src/main/java')) for f in fs if f.endswith('.kt'))
kt = ''.join(f'\n                                <sourceDir>${{project.basedir}}/src/main/java/{k}</sourceDir>' if k not in bad
             else f'\n                                <!-- waits: {k} {tag(k)} -->' for k in kts)
pom = re.sub(r'(<!-- kotlin-files -->).*?(\n\s*</sourceDirs>)', lambda m: m.group(1) + kt + m.group(2), pom, flags=re.S)
open(os.path.join(root, 'pom.xml'), 'w').write(pom)
