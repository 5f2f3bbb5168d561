#!/usr/bin/env python3
"""Recompute tools/left-out.txt from scratch for the tree at ROOT (argv[1], default: this repository), after
`mvn -B install` has run once (it needs the AARs unpacked and the R classes generated).
Lines whose reason does not start with 'does not compile yet' are kept as they are (left out for good).
Then greedily leave out every file that kotlinc or javac rejects until the rest compiles."""
import os,re,subprocess,sys,shutil
ROOT=os.path.abspath(sys.argv[1]) if len(sys.argv)>1 else os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
LO=ROOT+'/tools/left-out.txt'; TMP=ROOT+'/app/target/it'
M2=os.path.expanduser('~/.m2/repository/org/jetbrains')
KC=':'.join([M2+'/kotlin/kotlin-compiler/2.1.21/kotlin-compiler-2.1.21.jar']+[
  os.path.join(dp,f) for dp,_,fs in os.walk(M2) for f in fs if f.endswith('.jar') and any(x in dp for x in ['kotlin-stdlib/2.1.21','kotlin-script-runtime/2.1.21','kotlin-reflect/1.6.10','trove4j','kotlinx-coroutines-core-jvm/1.8.0','annotations/13.0'])])
CP=ROOT+'/app/target/classpath.txt'
if not os.path.exists(CP):
    subprocess.run(['mvn','-q','-B','-o','org.apache.maven.plugins:maven-dependency-plugin:3.6.1:build-classpath','-Dmdep.outputFile='+CP],cwd=ROOT+'/app',check=True)
cp=open(CP).read().strip()
STAGED=ROOT+'/app/target/staged'; GEN=ROOT+'/app/target/generated-sources/r'
def lines():
    return [l.rstrip('\n') for l in open(LO)]
head=[l for l in lines() if l.startswith('#')]
keep=[l for l in lines() if l.strip() and not l.startswith('#') and 'does not compile yet' not in l]
found={}
def write():
    body=sorted(keep+[f"{p}  does not compile yet: {m[:110]}" for p,m in found.items()])
    open(LO,'w').write('\n'.join(head+body)+'\n')
def stage():
    subprocess.run(['python3',ROOT+'/tools/build.py','stage',ROOT+'/app/target'],check=True)
def parse(out, rx):
    errs={}
    ls=out.splitlines()
    for i,l in enumerate(ls):
        m=re.match(rx,l)
        if m and m.group(2)=='cannot find symbol':
            sym=[x.strip() for x in ls[i+1:i+5] if x.strip().startswith('symbol:')]
            if sym: m=re.match(rx,l.replace('cannot find symbol','cannot find '+re.sub(r'\s+',' ',sym[0][7:].strip())))
        if m:
            p=m.group(1)
            if not p.startswith('/'): p=os.path.join(ROOT,p) if not p.startswith('app/') else os.path.join(ROOT,p)
            rel='src/main/java/'+os.path.relpath(p,STAGED)
            errs.setdefault(rel,m.group(2))
    return errs
def srcdirs():
    d=[STAGED,GEN]
    if os.path.isdir(ROOT+'/stubs/android'): d.append(ROOT+'/stubs/android')
    return d
def kotlin():
    out=TMP+'/kout'; shutil.rmtree(out,ignore_errors=True)
    r=subprocess.run(['nice','java','-Xmx5g','-cp',KC,'org.jetbrains.kotlin.cli.jvm.K2JVMCompiler','-nowarn','-jvm-target','17','-Xnullability-annotations=@android.annotation:warn','-no-stdlib','-no-reflect','-cp',cp,'-d',out]+srcdirs(),capture_output=True,text=True,cwd=ROOT)
    o=r.stdout+r.stderr; open(TMP+'/kotlin.log','w').write(o)
    errs=parse(o, r'((?:/\S+/)?app/target/staged/[^:]+):\d+:\d+: error: (.*)')
    if r.returncode and not errs: print('kotlinc failed outside the staged files (see',TMP+'/kotlin.log)'); print(o[-2000:]); sys.exit(1)
    return errs
def java():
    files=[os.path.join(dp,f) for d in srcdirs() for dp,_,fs in os.walk(d) for f in fs if f.endswith('.java')]
    out=TMP+'/jout'; shutil.rmtree(out,ignore_errors=True); os.makedirs(out)
    open(TMP+'/jfiles','w').write('\n'.join(files))
    r=subprocess.run(['nice','javac','-nowarn','-Xmaxerrs','100000','-proc:none','-d',out,'-cp',cp+':'+TMP+'/kout','@'+TMP+'/jfiles'],capture_output=True,text=True,cwd=ROOT)
    o=r.stdout+r.stderr; open(TMP+'/javac.log','w').write(o)
    errs=parse(o, r'(\S*app/target/staged/[^:]+):\d+: error: (.*)')
    if r.returncode and not errs: print('javac failed outside the staged files (see',TMP+'/javac.log)'); print(o[-2000:]); sys.exit(1)
    return errs
os.makedirs(TMP,exist_ok=True)
write()
while True:
    stage()
    e=kotlin(); print('kotlin: files with errors',len(e),flush=True)
    if e: found.update(e); write(); continue
    e=java(); print('javac: files with errors',len(e),flush=True)
    if e: found.update(e); write(); continue
    break
subprocess.run(['python3',ROOT+'/tools/build.py','count'])
